/*
 * Building is the base actor for scene objects. It keeps the scene reference, picks sprite rows by
 * facing, lifts drawing by an elevation, and can paint an oval shadow under the body. tick runs
 * the parent tick and then the tickCooldown hook, and update calls syncPosition when canRecover
 * allows it, so subclasses change behaviour by overriding these hooks. sideZone builds a rectangle
 * ahead of the actor in one of four directions and is used for melee hit areas.
 */
package unnamed;

public class Building extends Actor2 
{
    /**
     * These tables are indexed by direction 0 to 3 together with facingRowBlocks. Direction 2
     * reuses the rows of direction 0 with transform 2, while directions 1 and 3 get their own row
     * blocks 1 and 2.
     */
    public static final int[] facingTransforms = new int[] {0, 0, 2, 0};
    public static final int[] facingRowBlocks = new int[] {0, 1, 0, 2};
    private BattleScene game;
    private int rowsPerFacing;
    private int elevation;
    private boolean shadowEnabled;
    
    public Building(final BattleScene game, final SpriteData spriteData) 
    {
        super(spriteData);
        this.game = game;
        this.rowsPerFacing = 1;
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
    
    public final void setRowsPerFacing(final int rowsPerFacing)
    {
        this.rowsPerFacing = rowsPerFacing;
    }
    
    public final int getRowsPerFacing() 
    {
        return this.rowsPerFacing;
    }
    
    public final void enableShadow(final boolean shadowEnabled)
    {
        this.shadowEnabled = shadowEnabled;
    }
    
    public int getWalkSpeed()
    {
        return 0;
    }
    
    public int getBodyHeight() 
    {
        return 0;
    }  
    
    public void drawShadow(final OffsetGraphics offsetGraphics) 
    {
        final Size contentSize = this.getContentSize();
        offsetGraphics.setColor(0);
        // The oval is centred on the origin, with radii equal to the content width and height. For
        // example, a 20 by 10 size fills a 40 by 20 oval starting at (-20, -10).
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
    
    public void drawFrame(final OffsetGraphics offsetGraphics, final int row, final int col, final int dir, final int x, final int y) 
    {
        // Example: with 14 rows per facing, row 5 facing direction 3 draws sprite row 5 + 14 * 2 =
        // 33. The y value is reduced by elevation, so the sprite is drawn higher.
        super.drawFrame(offsetGraphics, row + this.rowsPerFacing * Building.facingRowBlocks[dir], col, Building.facingTransforms[dir], x, y - this.elevation);
    }
    
    public final Rect computeBounds(final int x, final int y) 
    {
        return new Rect(this.getX(), this.getY(), 48, 48);
    }
    
    /**
     * Dirs 1 and 3 swap length and breadth, so length always lies along the direction. Any other
     * dir gives a zero-size rect at the actor's position. Example: at (100, 50), sideZone(20, 2,
     * 30, 10) gives Rect(80, 50, 30, 10).
     */
    public final Rect sideZone(final int offset, final int dir, final int length, final int breadth) 
    {
        int x = this.getX();
        int y = this.getY();
        int width = 0;
        int height = 0;
        switch (dir) 
        {
        case 0:
            width = length;
            height = breadth;
            x += offset;
            break;
        case 1:
            width = breadth;
            height = length;
            y += offset;
            break;
        case 2:
            width = length;
            height = breadth;
            x -= offset;
            break;
        case 3:
            width = breadth;
            height = length;
            y -= offset;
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
