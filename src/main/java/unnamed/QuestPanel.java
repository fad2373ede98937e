/*
 * Scroll panel with two framed panes. The first shows the current quest's name and description;
 * the second shows the accepted bounty's stage and monster, or a notice when none is taken. The
 * text views are built once in the constructor from save progress and the data tables, and
 * paintContent only draws them.
 */
package unnamed;

import game.soullight.ItemData;
import game.soullight.LevelTables;
import game.soullight.QuestData;
import game.soullight.StageData;
import game.soullight.ZoneData;

public final class QuestPanel extends ScrollPanel {

	/**
	 * Each rectangle is x, y, width, height; text views are sized from width and height minus
	 * margins, e.g. 224-12 by 124-36 gives 212 by 88.
	 */
	private static final short[] panelRect = { 8, 38, 224, 124 };
	private static final short[] altPanelRect = { 8, 176, 224, 112 };
	private static final short[] iconFrames = { 70, 71, 72, 73 };
	private static final short[][] borderFrames = {
		{ 105, 106, 12, 13 }, { 107, 106, 12, 13 }
	};

	private String npcName;
	private RichTextView descText;
	private RichTextView questText;

	public QuestPanel(Scene parent) {
		super(parent);
		setTiles(null, LevelTables.spriteIdsC);

		int questIdx = SaveManager.getProgress().getCurrentId();
		RichTextView.setDefaultColor(0);
		npcName = QuestData.names[questIdx];
		descText = new RichTextView(QuestData.descriptions[questIdx],
				panelRect[2] - 12, panelRect[3] - 36);
		descText.setPosition(6, 30);
		descText.setVisible(true);
		descText.setInstant(true);
		descText.showLastPage();

		byte zoneIdx = SaveManager.getProgress().getBountyZone();
		// A negative zone index means no bounty is taken, which leaves questText null.
		if (zoneIdx >= 0) {
			byte stageIdx = ZoneData.zoneStageIds[zoneIdx];
			byte itemIdx = ZoneData.zoneMonsterKinds[zoneIdx];
			StringBuffer qs = new StringBuffer();
			qs.append("瓦尔茨要求你去讨伐");
			// The stage and monster names are each wrapped between |cff0000 and | markers inside
			// the sentence.
			qs.append(new StringBuffer().append("|cff0000").append(StageData.stageTitles[stageIdx]).append("|").toString());
			qs.append("的");
			qs.append(new StringBuffer().append("|cff0000").append(ItemData.names[itemIdx]).append("|").toString());
			questText = new RichTextView(qs.toString(),
					altPanelRect[2] - 16, altPanelRect[3] - 36);
			questText.setPosition(8, 28);
			questText.setInstant(true);
			questText.showLastPage();
			questText.setVisible(true);
		}
	}

	protected final void paintContent(OffsetGraphics g) {
		UiRenderer.drawWordARow(g, iconFrames, getViewWidth() - 48, 12, 3);

		// Each translate to a pane's origin is undone after that pane, so the next pane is placed
		// from the panel's own origin.
		g.translate(panelRect[0], panelRect[1]);
		UiRenderer.drawPaneDark(g, 0, 0, panelRect[2], panelRect[3], 0);
		g.drawOutlinedText(npcName, panelRect[2] >> 1, 8, 17, 0x853500, 0xffcc00);
		descText.paint(g);
		UiRenderer.drawTitlePane(g, 0, -24, 80, 20);
		UiRenderer.drawWordBRow(g, borderFrames[0], 40, -11, 3);
		g.translate(-panelRect[0], -panelRect[1]);

		g.translate(altPanelRect[0], altPanelRect[1]);
		UiRenderer.drawPaneDark(g, 0, 0, altPanelRect[2], altPanelRect[3], 0);
		if (SaveManager.getProgress().getBountyZone() >= 0) {
			// questText exists only if a bounty was set when the panel was built, so a bounty
			// taken afterwards draws nothing here.
			if (questText != null) {
				questText.paint(g);
			}
		} else {
			g.drawOutlinedText("未接受讨伐任务", altPanelRect[2] >> 1, altPanelRect[3] >> 1, 3, 0x853500, 0xffcc00);
		}
		UiRenderer.drawTitlePane(g, 0, -24, 80, 20);
		UiRenderer.drawWordBRow(g, borderFrames[1], 40, -11, 3);
		g.translate(-altPanelRect[0], -altPanelRect[1]);
	}
}
