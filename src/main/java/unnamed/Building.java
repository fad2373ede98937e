package unnamed;

public class Building extends Actor2 
{
    public static final int[] layers = new int[] {0, 0, 2, 0};
    public static final int[] stepOffsets = new int[] {0, 1, 0, 2};
    private BattleScene game;
    private int speed;
    private int elevation;
    private boolean shadowEnabled;
    
    public Building(final BattleScene game, final SpriteData spriteData) 
    {
        super(spriteData);
        this.game = game;
        this.speed = 1;
    }
    
    public final BattleScene getGame() 
    {
        return this.game;
    }
    
    public final int getElevation() 
    {
        return this.elevation;
    }
    
    public final void setElevation(final int elevation) 
    {
        this.elevation = elevation;
    }
    
    public final void setSpeed(final int speed)
    {
        this.speed = speed;
    }
    
    public final int getSpeed() 
    {
        return this.speed;
    }
    
    public final void enableShadow(final boolean shadowEnabled)
    {
        this.shadowEnabled = shadowEnabled;
    }
    
    public int getRange()
    {
        return 0;
    }
    
    public int getHeight2() 
    {
        return 0;
    }  
    
    public void drawShadow(final OffsetGraphics offsetGraphics) 
    {
        final Size contentSize = this.getContentSize();
        offsetGraphics.setColor(0);
        offsetGraphics.fillArc(-contentSize.width, -contentSize.height, contentSize.width << 1, contentSize.height << 1, 0, 360);
    }
    
    protected void paintContent(final OffsetGraphics offsetGraphics) 
    {
        if (this.shadowEnabled)
        {
            this.drawShadow(offsetGraphics);
        }
        super.paintContent(offsetGraphics);
    }
    
    public void drawTile(final OffsetGraphics offsetGraphics, final int n, final int n2, final int n3, final int n4, final int n5) 
    {
        super.drawTile(offsetGraphics, n + this.speed * Building.stepOffsets[n3], n2, Building.layers[n3], n4, n5 - this.elevation);
    }
    
    public final Rect computeBounds(final int n, final int n2) 
    {
        return new Rect(this.getX(), this.getY(), 48, 48);
    }
    
    public final Rect sideZone(final int n, final int n2, final int n3, final int n4) 
    {
        int x = this.getX();
        int y = this.getY();
        int width = 0;
        int height = 0;
        switch (n2) 
        {
        case 0:
            width = n3;
            height = n4;
            x += n;
            break;
        case 1:
            width = n4;
            height = n3;
            y += n;
            break;
        case 2:
            width = n3;
            height = n4;
            x -= n;
            break;
        case 3:
            width = n4;
            height = n3;
            y -= n;
            break;
        }
        return new Rect(x, y, width, height);
    }
    
    protected final void idle() 
    {
        this.setRow(0);
    }
    
    protected boolean canRecover()
    {
        return true;
    }
    
    protected void syncPosition()
    {
    }
    
    protected void tickCooldown()
    {
    }
    
    public final void tick() 
    {
        super.tick();
        this.tickCooldown();
    }
    
    protected void update()
    {
        super.update();
        if (this.canRecover()) 
        {
            this.syncPosition();
        }
    }
    
    public boolean isSelectable2() 
    {
        return true;
    }
}
