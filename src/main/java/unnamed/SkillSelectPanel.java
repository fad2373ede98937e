package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Bar for placing a skill into one of the four deck slots.
 *
 * <p>Interactions:</p>
 * <ul>
 *   <li><b>Left/Right:</b> Move between slots (wrapping around)</li>
 *   <li><b>Select:</b> Close the bar and put the skill into the selected slot</li>
 * </ul>
 */
public final class SkillSelectPanel extends Scene {
    private Image barImage;
    private byte[] skillIds;
    private Skill skill;
    private int selectedIndex;

    public SkillSelectPanel(Scene previous, Skill skill) {
        super(previous);
        this.skill = skill;
        setSize(Config.getScreenWidth(), 32);
        setPosition(Config.getScreenWidth() >> 1, Config.getScreenHeight() >> 1);
        barImage = Resources.loadImage("ui/battle_player_skill.png");
        skillIds = new byte[4];

        // This copy is taken when the bar opens. Choosing a slot writes to the hero, not to this
        // array.
        for (int i = 0; i < skillIds.length; i++) {
            skillIds[i] = SaveManager.getHero().getLinkedSlot(i);
        }
    }

    protected final void paintBackground(OffsetGraphics g) {
        UiRenderer.drawPaneDark(g, 0, 0, getWidth(), getHeight(), 3);
    }

    protected final void paintContent(OffsetGraphics g) {
        if (getState() != 1) {
            return;
        }

        // Icons sit at -33, -11, 11 and 33. The cursor below uses the same -33 + 22 * i, so change
        // both together.
        int x = -33;

        // Draw skill icons for each slot
        int i = 0;

        while (true) {
            if (i >= skillIds.length) {
                break;
            }
            byte skillId = skillIds[i];
            Skill.drawIcon(g, skillId, x, 0, 3, true);
            x += 22;
            i++;
        }

        // Draw the bar image and selection cursor
        g.drawImage(barImage, 0, 0, 3);
        UiRenderer.drawCursorFrame(g, -33 + selectedIndex * 22, 0, 14, 14);
    }

    protected final boolean isReady() {
        // Starting at 32, two onActive calls of 16 each reach 64.
        return getHeight() >= 64;
    }

    // Grow the height by 16
    protected final void onActive() {
        setSize(getWidth(), getHeight() + 16);
    }

    protected final boolean canAdvance() {
        // onBlocked shrinks the bar by 16 per call until the height is back to 32.
        return getHeight() <= 32;
    }

    // Shrink the height by 16
    protected final void onBlocked() {
        setSize(getWidth(), getHeight() - 16);
    }

    protected final boolean onKeyPress(int type, int keys) {
        switch (type) {
            case 0:
                // Handle navigation and selection input
                switch (keys) {
                    case 4:
                    case 8192:
                        if (selectedIndex > 0) {
                            selectedIndex--;
                        } else {
                            // Wraps across the four slots 0 to 3, matching the length of skillIds.
                            selectedIndex = 3;
                        }
                        break;
                    case 8:
                    case 32768:
                        if (selectedIndex < 3) {
                            selectedIndex++;
                        } else {
                            selectedIndex = 0;
                        }
                        break;
                    case 16:
                    case 32:
                    case 16384:
                        // Close and put the skill into the selected deck slot
                        markFinished();
                        SaveManager.getHero().setLinkedSlot(selectedIndex, skill.getSkillId());
                        break;
                }

                break;
        }

        // Keys are always passed on to Scene as well, even when handled here.
        return super.onKeyPress(type, keys);
    }
}
