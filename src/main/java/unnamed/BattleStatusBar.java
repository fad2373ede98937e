/*
 * Draws the battle HUD on each paint: a minimap of monsters, switches and the player, stamina and
 * energy counters, vertical HP and MP bars with a lagging back layer, a shield strip, four skill
 * slots, an experience strip and the level. HP and MP for display come from the scene's player
 * unit through the GameController. Skills, experience, energy and MP spending go through the Hero
 * passed to bindPlayer, which must run before the first paint and before useMagic. useMagic checks
 * stun, cooldown and MP, spends energy to refill MP when it is short, and returns the skill id or
 * -1.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.soullight.LevelTables;

/**
 * 战斗状态栏 - HUD / status bar shown during battles.
 */
public final class BattleStatusBar extends Widget {
    /**
     * X positions of the skill icons; the length of this array also sets how many linked skills
     * paintContent draws and ticks.
     */
    private static final short[] skillSlotX = {35, 57, 79, 101};

    private GameController battle;

    private Image playerBackImage;
    private Image hpBackImage;
    private Image mpBackImage;
    private Image hpBarImage;
    private Image mpBarImage;
    private Image shieldImage;
    private Image skillImage;
    private Image expImage;
    private Image sideMarkerImage;
    private Image faceImage;
    private Image stageImage;

    private Hero player;
    /**
     * displayedHp and displayedMp are the heights drawn by the back layers; they fall one pixel
     * per paint behind the current values, so a recent loss stays visible as a shrinking strip.
     */
    private int displayedHp;
    private int displayedMp;
    /**
     * Counts the paints in which the player marker is drawn; its value mod 8 picks the marker
     * style.
     */
    private int blinkTimer;
    private Image healthFrameImage;

    public BattleStatusBar(GameController controller) {
        battle = controller;
        playerBackImage = Resources.loadImage("/res/ui/battle_player_back.png");
        hpBackImage = Resources.loadImage("/res/ui/battle_player_hp_back.png");
        mpBackImage = Resources.loadImage("/res/ui/battle_player_mp_back.png");
        hpBarImage = Resources.loadImage("/res/ui/battle_player_hp_current.png");
        mpBarImage = Resources.loadImage("/res/ui/battle_player_mp_current.png");
        shieldImage = Resources.loadImage("/res/ui/battle_player_shield.png");
        skillImage = Resources.loadImage("/res/ui/battle_player_skill.png");
        expImage = Resources.loadImage("/res/ui/battle_player_exp.png");
        sideMarkerImage = Resources.loadImage("/res/ui/abc.png");
        // Face art is chosen by the saved hero's job and the minimap art by the controller's stage
        // id; paintContent skips the whole minimap when stageImage is null.
        faceImage = Resources.loadImage("/res/ui/face" + SaveManager.getHero().getJob() + ".png");
        stageImage = Resources.loadImage("/res/l/" + controller.getStageId() + ".png");
        healthFrameImage = Resources.loadImage("/res/ui/bHelth.png");
        // The widget takes the size of the player back panel; the stamina and energy counters are
        // placed at negative y, above this box.
        setSize(playerBackImage.getWidth(), playerBackImage.getHeight());
    }

    public final void bindPlayer(Hero player) {
        this.player = player;
        // Starts both lagging values at the current levels so no drain plays on the first frame;
        // HP is read from the scene's player unit, MP from the bound hero.
        displayedHp = MathUtil.scaleInt(battle.getScene().getPlayer().getHp(), battle.getScene().getPlayer().getMaxHp(), 29);
        displayedMp = MathUtil.scaleInt(this.player.getMp(), this.player.computeMaxMp(), 29);
    }

    protected final void paintContent(OffsetGraphics g) {
        PlayerUnit p = battle.getScene().getPlayer();
        // Nothing is drawn until the scene has a player unit.
        if (p == null) return;
        Rect oldClip = g.saveClip();

        // Bar heights are scaled onto 29, the row count of the bar art regions cut below; the
        // shield strip is scaled onto 86 pixels of width.
        int curHp = MathUtil.scaleInt(p.getHp(), p.getMaxHp(), 29);
        int curMp = MathUtil.scaleInt(p.getMp(), p.getMaxMp(), 29);
        int shieldWidth = MathUtil.scaleInt(p.getStats().getMagic(), p.getStats().computeMaxMagic(), 86);

        g.drawImage(faceImage, 10, 0, 24);
        if (stageImage != null) {
            g.drawImage(stageImage, 149, 2, 0);
            int mapWidth = battle.getScene().getTileMap().getContentWidth();
            int mapHeight = battle.getScene().getTileMap().getContentHeight();
            g.setColor(0xff0000);
            // Each selectable monster becomes a red 3x3 cross at its map position, scaled into the
            // 46x30 minimap whose top-left is (149, 2).
            Vector monsters = battle.getScene().getMonsters();
            for (int i = 0; i < monsters.size(); i++) {
                Widget actor = (Actor) monsters.elementAt(i);
                if (!actor.isSelectable()) continue;
                int displayX = 149 + MathUtil.scaleInt(actor.getX(), mapWidth,
                        46);
                int displayY = 2 + MathUtil.scaleInt(actor.getY(), mapHeight,
                        30);
                g.drawLine(displayX - 1, displayY,
                        displayX + 1, displayY);
                g.drawLine(displayX, displayY - 1, displayX,
                        displayY + 1);
            }
            Vector switches = battle.getScene().getSwitches();
            for (int i = 0; i < switches.size(); i++) {
                Switch marker = ((Switch) switches.elementAt(i));
                int displayX = 149 + MathUtil.scaleInt(marker.getX(), mapWidth,
                        46);
                int displayY = 2 + MathUtil.scaleInt(marker.getY(), mapHeight,
                        30);
                // Switches marked as quest targets are red and the others blue.
                if (marker.isQuestTarget()) {
                    g.setColor(0xff0000);
                } else {
                    g.setColor(0xff);
                }
                g.drawLine(displayX - 1, displayY,
                        displayX + 1, displayY);
                g.drawLine(displayX, displayY - 1, displayX,
                        displayY + 1);
            }

            if (battle.getScene().getPlayer() != null) {
                int displayX = 149 + MathUtil.scaleInt(battle.getScene().getPlayer()
                        .getX(), mapWidth, 46);
                int displayY = 2 + MathUtil.scaleInt(battle.getScene().getPlayer().getY(),
                        mapHeight, 30);
                // Alternates every four marked paints between a small white cross and a larger
                // dark-green cross with a 2x2 bright-green centre.
                if ((blinkTimer % 8) < 4) {
                    g.setColor(0xffffff);
                    g.drawLine(displayX - 1, displayY, displayX + 1,
                            displayY);
                    g.drawLine(displayX, displayY - 1, displayX,
                            displayY + 1);
                } else {
                    g.setColor(0x9944);
                    g.drawLine(displayX - 2, displayY, displayX + 2,
                            displayY);
                    g.drawLine(displayX, displayY - 2, displayX,
                            displayY + 2);
                    g.setColor(0xff00);
                    g.fillRect(displayX - 1, displayY - 1, 2, 2);
                }
                blinkTimer++;
            }
        }
        // Stamina and energy sit above the widget box, each with its own entry (4, 0) or (4, 1)
        // from the item icon sheet.
        g.drawImage(healthFrameImage, 149, -28, 20);
        GameItem.drawIcon(g, (byte) 4, 0, 154, -24);

        UiRenderer.drawNumberB(g, String.valueOf(SaveManager.getHero().getStamina()), 0, 167, -10, 3);
        GameItem.drawIcon(g, (byte) 4, 1, 176, -24);
        UiRenderer.drawNumberB(g, String.valueOf(SaveManager.getHero().getEnergy()), 0, 189, -10, 3);

        g.drawImage(playerBackImage, 0, 0, 0);

        g.drawImageRegion(shieldImage, 0, 0, shieldWidth, 8, 0, 34, 7, 0);

        // The lag moves down one pixel per paint toward curHp but snaps up at once when HP rises.
        int dstY = 36 - displayedHp;
        int srcY = 36 - curHp;
        if (displayedHp != curHp) {
            if (displayedHp > curHp) {
                displayedHp--;
            } else {
                displayedHp = curHp;
            }
        }

        // The back layer is drawn first at the lagging height and the current bar is drawn over
        // it, so only the recently lost part shows the back art.
        g.drawImageRegion(hpBackImage, 0, 29 - displayedHp, 16, displayedHp,
                0, 10, dstY, 0);

        g.drawImageRegion(hpBarImage, 0, 29 - curHp, 16, curHp,
                0, 10, srcY, 0);

        dstY = 36 - curMp;
        srcY = 36 - displayedMp;
        // MP uses the same lag: one pixel down per paint and an immediate rise.
        if (displayedMp > curMp) {
            displayedMp--;
        } else {
            displayedMp = curMp;
        }

        g.drawImageRegion(mpBackImage, 0, 29 - displayedMp, 16, displayedMp,
                0, 128, srcY, 0);

        g.drawImageRegion(mpBarImage, 0, 29 - curMp, 16, curMp,
                0, 128, dstY, 0);

        // Cooldowns advance here, once per paint, so they only run while this bar is being
        // painted.
        for (int i = 0; i < skillSlotX.length; i++) {
            player.getLinkedSkill(i).drawAt(g, skillSlotX[i], 20, 0);
            player.getLinkedSkill(i).tickCooldown();
        }
        g.drawImage(skillImage, 24, 16, 0);
        int xp;
        // Experience fills up to 144 pixels: nothing at zero or below, the whole image at 144 or
        // more, and otherwise a strip xp pixels wide.
        if ((xp = MathUtil.scaleInt(player.getExp(), player.getExpToNext(), 144)) > 0) {
            if (xp >= 144) {
                g.drawImage(expImage, 5, 42, 0);
            } else {
                g.drawImageRegion(expImage, 0, 0, xp, 4, 0, 5, 42, 0);
            }
        }

        UiRenderer.drawLevel(g, p.getLevel(), 2, 33, 0);

        // Corner markers and label rows at the bottom-left and bottom-right, drawn from tables in
        // LevelTables.
        g.drawImage(sideMarkerImage, 2, getHeight(), 40);
        UiRenderer.drawWordBRow(g, LevelTables.skillIdsD2, -23,
                getHeight() - 10, 3);
        g.drawImage(sideMarkerImage, getWidth() - 2,
                getHeight(), 36);
        UiRenderer.drawWordBRow(g, LevelTables.skillIdsB2, getWidth() + 23,
                getHeight() - 10, 3);

        g.restoreClip(oldClip);
    }

    /**
     * Returns the linked skill's id when the cast goes through, or -1 when the scene player's stun
     * timer is positive, the skill is still cooling down, its cost exceeds the hero's max MP, or
     * MP is still short after refilling.
     */
    public final int useMagic(int skillIndex) {
        if (battle.getScene().getPlayer().getStunTimer() > 0) { // 技能锁定中
            return -1;
        }

        int cd;
        if ((cd = player.getLinkedSkill(skillIndex)
                .getCooldown()) <= 0) {
            int needMp;
            // A cost above max MP can never be met, so it is rejected before any energy is spent.
            if ((needMp = player.getLinkedSkill(skillIndex)
                    .getMpCost()) > player.computeMaxMp()) {
                battle.getBottomBar().addMessage("\u9b54\u529b\u4e0d\u8db3",
                        (byte) 4);
                return -1;
            }
            if (player.getMp() < needMp) {
                // Each refill is scaleInt(40, 100, max MP) and costs one energy point, repeated
                // until MP covers the cost or energy reaches 0; every refill restores MP on the
                // scene's player unit, calls onMpPotionUsed on the scene and posts a bottom-bar
                // message.
                int healMp = MathUtil.scaleInt(40, 100, player.computeMaxMp());
                while (player.getMp() < needMp
                        && player.getEnergy() > 0) {
                    battle.getScene().getPlayer().restoreMp(healMp);
                    battle.getScene().onMpPotionUsed();
                    player.addEnergy(-1);
                    battle.getBottomBar().addMessage("\u4f7f\u7528\u9b54\u6cd5\u6062\u590d",
                            (byte) 4);
                }
            }
            if (player.getMp() < needMp) {
                battle.getBottomBar().addMessage("\u9b54\u529b\u4e0d\u8db3",
                        (byte) 4);
                return -1;
            }
            // MP is spent and the cooldown restarted only after every check passes, so a rejected
            // cast costs nothing beyond any energy already used on refills.
            player.setMp(player.getMp() - needMp);
            player.getLinkedSkill(skillIndex).updateCooldown();
            return player.getLinkedSkill(skillIndex).getSkillId();
        }
        return -1;
    }
}
