/*
 * Shows the hero's job skills as a grid of 5 columns, with one row per entry in the job's group
 * list. It also shows the selected skill's effects now and at the next level, plus its wrapped
 * description. selectSkill recomputes these cached texts whenever the cursor moves or a level is
 * bought, and paintContent only reads them. onEvent handles buying a level and opening the skill's
 * selection screen. Arrow keys wrap the cursor around the grid.
 */
package unnamed;

import java.util.Vector;

import game.soullight.LevelTables;
import game.soullight.SkillData;

/**
 * 技能预览界面
 */
public final class SkillPanel extends ScrollPanel {
	
	/**
	 * Boxes are given as x, y, width and height. tabBar holds the ids drawn in the tab row.
	 */
	private static final short[] skillListBox = { 11, 22, 218, 82 }, //
			skillDetailBox = { 10, 100, 221, 120 }, //
			headerBox = { 11, 218, 217, 72 }, //
			tabBar = { 20, 21, 60, 14 };
	
	/**
	 * Cursor position in skillGrid. The matching hero skill index is rowIndex * 5 + columnIndex.
	 */
	private int rowIndex, columnIndex;
	
	private short[] skillGroups;
	
	/**
	 * Filled row by row, so skillGrid[r][c] is the hero's skill r*5+c.
	 */
	private Skill[][] skillGrid;
	
	/**
	 * Lists of ItemCode entries. The first describes the current level and the second describes
	 * the next level.
	 */
	private Vector effects, nextEffects;
	
	private String[] descriptionLines;
	
	public SkillPanel(Scene scene) {
		super(scene);
		setTiles(LevelTables.skillIdsE, LevelTables.spriteIdsC);
		skillGroups = Hero.jobBaseFrames[SaveManager.getHero().getJob()];
		int i = 0;
		// The number of rows comes from the job's group list, while the column count is fixed at
		// 5.
		skillGrid = new Skill[skillGroups.length][5];
		for (int r = 0; r < skillGrid.length; r++) {
			for (int c = 0; c < skillGrid[r].length; c++) {
				skillGrid[r][c] = SaveManager.getHero().getSkill(i);
				i++;
			}
		}
		// Fills the cached effect and description data for the starting cell before the first
		// paint.
		setRow(0);
	}
	
	/**
	 * The column is kept when the row changes, and the cached texts are rebuilt for the new cell.
	 */
	private void setRow(int row) {
		rowIndex = row;
		selectSkill(columnIndex);
	}
	
	private void selectSkill(int column) {
		columnIndex = column;
		int idx = rowIndex * 5 + columnIndex;
		Skill skill = SaveManager.getHero().getSkill(idx);
		effects = skill.getEffectDescriptions();
		// Next-level values are built for effective level + 1 even when the skill is at its top
		// level. paintContent decides whether to show them.
		nextEffects = skill.buildDescriptions(skill.getEffectiveLevel() + 1);
		// Lines are wrapped to the preview box width minus 8, which is 209 pixels.
		descriptionLines = MathUtil.wrapText(skill.getDescription(), //
				OffsetGraphics.getDefaultFont(), headerBox[2] - 8);
	}
	
	public final void onEvent(final Scene scene, final short event) {
		switch (event) {
		case 2:
			scene.markFinished();
			return;
		// LEVEL UP
		case 38:
			// The checks run in order: own-job skill, at least one skill point, then required
			// level. On any failure a message is shown and the scene stays open.
			if (skillGrid[rowIndex][columnIndex].canLearn()) {
				if (SaveManager.getHero().getSkillPoints() > 0) {
					if (SkillData.requiredLevels[skillGrid[rowIndex][columnIndex].getSkillId()] //
							<= SaveManager.getHero().getLevel()) {
						// Recorded before upgradeSkill raises the level, so it is 1 only when the
						// skill was unlearned before this purchase.
						int newlyLearned = SaveManager.getHero().getSkill(rowIndex * 5 + columnIndex).getEffectiveLevel() <= 0 ? 1 : 0;
						// A false return means no level was added. No point is spent in that case.
						if (SaveManager.getHero().upgradeSkill(rowIndex * 5 + columnIndex)) {
							SaveManager.getHero().setSkillPoints(SaveManager.getHero().getSkillPoints() - 1);
							selectSkill(columnIndex);
							scene.markFinished();
							Config.getScreen().addChild(new MessageBox("技能|cff0000" + SaveManager.getHero() //
									.getSkill(rowIndex * 5 + columnIndex).getName() + "|提升1级", 30, true));
							/** 新学会的技能 **/
							if (newlyLearned != 0) {
								// Offsets the index by 15 per job. For job 2, row 1 and column 3,
								// this gives 8 + 30 = 38.
								SaveManager.getHero().linkSkill(rowIndex * 5 //
										+ columnIndex + SaveManager.getHero().getJob() * 15);
							}
						} else {
							Config.getScreen().addChild(new MessageBox("已是最高等级", 30, true));
						}
					} else {
						Config.getScreen().addChild(new MessageBox("|cff0000需求等级|不足", 30, true));
					}
				} else {
					Config.getScreen().addChild(new MessageBox("|cff0000技能点|不足", 30, true));
				}
			} else {
				Config.getScreen().addChild(new MessageBox("该技能不是本职技能，无法学习。", 30, true));
			}
			return;
		case 39:
			scene.markFinished();
			Config.getScreen().addChild(new SkillSelectPanel(this, skillGrid[rowIndex][columnIndex]));
			break;
		}
	}
	
	protected final void paintContent(final OffsetGraphics g) {
		/** TAB **/
		UiRenderer.drawWordARow(g, tabBar, 24, 12, 6);
		g.translate(skillListBox[0], skillListBox[1]);
		/** 背景框 **/
		UiRenderer.drawPaneDark(g, 0, 0, skillListBox[2], skillListBox[3], 0);
		// List
		int x, y, w = (skillListBox[2] - 64) / (skillGrid[rowIndex].length + 1), //
		left, h = skillListBox[3] / 4, top;
		// With the 218x82 box and 5 columns, w = (218-64)/6 = 25 and h = 82/4 = 20. The icons
		// therefore start at x 89, y 20.
		x = left = w + 64;
		y = top = h;
		// Exactly 3 rows of 5 are drawn. A level number is drawn only for skills with an effective
		// level above 0.
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 5; c++) {
				Skill skill = skillGrid[r][c];
				Skill.drawIcon(g, skillGrid[r][c].getSkillId(), x, y, 3, skill.getEffectiveLevel() > 0);
				if (skill.getEffectiveLevel() > 0) {
					UiRenderer.drawNumberB(g, String.valueOf(skill.getEffectiveLevel()), 0, x + 9, y + 9, 40);
				}
				x += w;
			}
			y += h;
			x = left;
		}
		// Mark
		UiRenderer.drawCursorFrame(g, left + columnIndex * w, top + rowIndex * h, 12, 12);
		// Point
		UiRenderer.drawValuePane(g, skillListBox[2] - 74, -14, 74, 0);
		// The skill-point count is drawn in a pane at the top right, above the list box.
		UiRenderer.drawWordARow(g, LevelTables.skillIdsZ2, skillListBox[2] - 66, -3, 6);
		UiRenderer.drawNumberA(g, String.valueOf(SaveManager.getHero().getSkillPoints()), 3, skillListBox[2] - 5, 0, 10);
		// List
		y = h;
		for (int i = 0; i < 3; i++) {
			// Each row label comes from Skill.SKILL_GROUPS and is drawn at x 40, on the same y as
			// its icons.
			UiRenderer.drawWordARow(g, Skill.SKILL_GROUPS[skillGroups[i]], 40, y, 3);
			y += h;
		}
		g.translate(-skillListBox[0], -skillListBox[1]);
		g.translate(skillDetailBox[0], skillDetailBox[1]);
		UiRenderer.drawPaneDark(g, 0, 0, skillDetailBox[2], skillDetailBox[3], 0);
		if (effects != null) {
			Skill skill = skillGrid[rowIndex][columnIndex];
			g.drawOutlinedText(skill.getName(), 8, 8, 20, 0x853500, 0xFFCC00);
			// The branch table selects which icon row for the hero's job is drawn beside the name.
			byte skillType = SkillData.branches[skill.getSkillId()];
			short[] icons = AttributePanel.faceFrames[SaveManager.getHero().getJob()][skillType];
			/** 图标 **/
			UiRenderer.drawWordARow(g, hintIcons, 80, 16, 6);
			UiRenderer.drawWordARow(g, icons, 110, 16, 6);
			UiRenderer.drawLevel(g, SkillData.requiredLevels[skill.getSkillId()], 160, 16, 6);
			UiRenderer.drawLevel(g, skill.getEffectiveLevel(), 80, 36, 6);
			// The next level is shown only while getLevel is below 15.
			if (skill.getLevel() < 15) {
				UiRenderer.drawLevel(g, skill.getEffectiveLevel() + 1, 160, 36, 6);
			}
			y = 50;
			// Current effects are listed from y 50 in 16-pixel steps. Next-level values use the
			// same rows at x 160.
			for (int i = 0; i < effects.size(); i++) {
				ItemCode effect = ((ItemCode) effects.elementAt(i));
				UiRenderer.drawWordARow(g, effect.codes, 8, y, 6);
				UiRenderer.drawNumberA(g, effect.label, 1, 80, y, 6);
				y += 16;
			}
			if (skill.getLevel() < 15) {
				y = 50;
				for (int i = 0; i < nextEffects.size(); i++) {
					ItemCode effect = ((ItemCode) nextEffects.elementAt(i));
					UiRenderer.drawNumberA(g, effect.label, 1, 160, y, 6);
					y += 16;
				}
				// The arrow's y is 24 + ((120 - 32) >> 1) = 68, because subtraction binds tighter
				// than the shift.
				UiRenderer.drawArrow(g, 0, 140, 24 + (skillDetailBox[3] - 32 >> 1), 3, 0);
			}
		}
		g.translate(-skillDetailBox[0], -skillDetailBox[1]);
		/** SKILL PREVIEW **/
		g.translate(headerBox[0], headerBox[1]);
		UiRenderer.drawPaneLight(g, 0, 0, headerBox[2], headerBox[3], 0);
		// 左上角
		g.setColor(0xFFFFFF);
		y = 4;
		// Each wrapped line is placed one default-font height below the previous one.
		for (int i = 0; i < descriptionLines.length; i++) {
			g.drawText(descriptionLines[i], 4, y, 20);
			y += OffsetGraphics.getDefaultFont().getHeight();
		}
		g.translate(-headerBox[0], -headerBox[1]);
	}
	
	/**
	 * Like the inventory panel, only type 0 events are handled here. Each event still reaches the
	 * superclass.
	 */
	protected final boolean onKeyPress(int type, final int keyCode) {
		switch (type) {
		case 0:
			switch (keyCode) {
			// 上移光标
			case 1:
			case 2048:
				// Up from the first row wraps to the last row, and down from the last row wraps to
				// row 0.
				if (rowIndex > 0) {
					setRow(rowIndex - 1);
				} else {
					setRow(skillGrid.length - 1);
				}
				break;
			case 2:
			case 131072:
				if (rowIndex < skillGrid.length - 1) {
					setRow(rowIndex + 1);
				} else {
					setRow(0);
				}
				break;
			// Left and right wrap within the current row's 5 columns.
			case 4:
			case 8192:
				if (columnIndex > 0) {
					selectSkill(columnIndex - 1);
				} else {
					selectSkill(skillGrid[rowIndex].length - 1);
				}
				break;
			case 8:
			case 32768:
				if (columnIndex < skillGrid[rowIndex].length - 1) {
					selectSkill(columnIndex + 1);
				} else {
					selectSkill(0);
				}
				break;
			case 16:
			case 32:
			case 16384:
				// Opens the builder for the selected skill without closing this panel.
				Config.getScreen().addChild(new SkillBuilder(this, skillGrid[rowIndex][columnIndex]));
				break;
			}
			break;
		}
		return super.onKeyPress(type, keyCode);
	}
	
	/**
	 * Ids drawn before the branch icons in the detail box.
	 */
	private static final short[] hintIcons = { 102, 103 };
	
}
