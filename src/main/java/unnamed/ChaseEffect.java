/*
 * Runs a short area effect anchored to a lead actor. On frame 1 it strikes its target, if it has
 * one, within a 48 by 48 box at its own position and drops an overlay. On every frame change it
 * drags opposing units that overlap a 64 by 64 box at the lead's position. A player lead pulls
 * monsters; any other lead pulls only the player.
 */
package unnamed;

import java.util.Vector;

public final class ChaseEffect extends MapActor {
    public ChaseEffect(Actor lead, TargetSlot slot) {
        super(lead.getGame(), (byte) 11, lead.getX(), lead.getY(), 24);
        this.setBody(lead);
        this.setTarget(slot);
        this.setRow(16);
    }

    protected final void onFrameChange(int frame) {
        if (frame == 1) {
            if (this.getTarget() != null) {
                this.getGame().handleSkillHit(this, this.getTarget(), new Rect(this.getX(), this.getY(), 48, 48));
            }

            this.getGame().addOverlay((byte) 7, this.getX(), this.getY() + 1, 0, 0);
        }

        // The box follows the lead each frame, not the effect's own position.
        Rect area = new Rect(this.getBody().getX(), this.getBody().getY(), 64, 64);

        // Pull everything of the opposing side that touches the area towards its corner.
        Widget target;
        int angle;
        if (this.getBody() instanceof PlayerUnit) {
            Vector actors = this.getGame().getMonsters();

            for (int j = 0; j < actors.size(); ++j) {
                Actor actor = (Actor) actors.elementAt(j);
                target = actor;
                if (actor.getBounds().intersects(area)) {
                    angle = MathUtil.angleBetween(target.getX(), target.getY(), area.x, area.y);
                    // Multiplication runs before the shift, so a trig value of 512 gives
                    // (2*512)>>10 = 1 unit of movement.
                    target.moveBy(2 * MathUtil.cos(angle) >> 10, 2 * MathUtil.sin(angle) >> 10);
                }
            }
        } else {
            PlayerUnit player = this.getGame().getPlayer();
            target = player;
            if (player.getBounds().intersects(area)) {
                angle = MathUtil.angleBetween(target.getX(), target.getY(), area.x, area.y);
                target.moveBy(2 * MathUtil.cos(angle) >> 10, 2 * MathUtil.sin(angle) >> 10);
            }
        }

    }

    public final void onHit(Actor e) {
        e.setHurt(4);
    }
}
