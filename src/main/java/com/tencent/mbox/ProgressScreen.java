/*
 * Builds and shows one community page as a Form from the items of a server answer. A page is
 * rebuilt by calling clear, then one add method per item, and then finish to make the form
 * current. Each add method appends a screen item and records the item's data table in entries.
 * Link items are grouped into choice groups, and opening one sends a request through sender with
 * the listed vars attached. Every answer handed to addResponses is stacked in pages, so Back can
 * replay an earlier answer through the session.
 */
package com.tencent.mbox;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;

/**
 * The community page: the title/line/text/image/button/progress items of a server answer shown as a Form.
 * Back returns to the page before, or from the first page to the game.
 */
public final class ProgressScreen extends Form implements CommandListener, ItemCommandListener, ItemStateListener {

    /** BaseItem.state of a pressed item. */
    public static final int ACTIVE = 1;
    /** Images decoded from the image items of the page being built. */
    public static Vector images = new Vector();

    public RequestSender sender;
    public HttpRequest request;
    public int progress;
    public int max = 100;
    public Vector entries = new Vector();

    private MBoxClient host;
    private ServerSession session;
    /**
     * Stack of answers, each a Hashtable[]; the last element is the page now shown.
     */
    private Vector pages = new Vector();
    /**
     * Maps each link ChoiceGroup made by addButton to a Vector of its link tables in choice order,
     * so a selected index picks the matching table.
     */
    private Hashtable buttons = new Hashtable();
    private Gauge gauge;
    /**
     * Index of the next unused entry of images; image items take them in order.
     */
    private int shownImages;
    private Command backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
    private Command openCommand = new Command("\u8fdb\u5165", Command.ITEM, 1);

    ProgressScreen(MBoxClient host, ServerSession session) {
        super("QQ\u793e\u533a");
        this.host = host;
        this.session = session;
        sender = new RequestSender(host, session);
        addCommand(backCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    /**
     * Resets the form and every per-page record, including the gauge, so the next progress item
     * makes a new one.
     */
    public final void clear() {
        deleteAll();
        entries.removeAllElements();
        buttons.clear();
        gauge = null;
        progress = 0;
        shownImages = 0;
    }

    public final void addTitle(Hashtable data) {
        setTitle(ServerSession.getString(data, "value"));
        entries.addElement(data);
    }

    public final void addLine(Hashtable data) {
        // The line spans the form width less 8, or 200 when the width is not known; a 240 pixel
        // form gives a 232 pixel line.
        int w = getWidth() > 0 ? getWidth() - 8 : 200;
        Image line = Image.createImage(w, 1);
        Graphics g = line.getGraphics();
        g.setColor(0x808080);
        g.drawLine(0, 0, w, 0);
        append(new ImageItem(null, Image.createImage(line), Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER, ""));
        entries.addElement(data);
    }

    public final void addText(Hashtable data) {
        StringItem text = new StringItem(null, ServerSession.getString(data, "value"));
        text.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER);
        append(text);
        entries.addElement(data);
    }

    public final void addImage(Hashtable data) {
        // An image item with no decoded image left is skipped and not added to entries.
        if (images.size() > shownImages) {
            Image img = (Image) images.elementAt(shownImages++);
            append(new ImageItem(null, img, Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER, ""));
            entries.addElement(data);
        }
    }

    /**
     * A link: "value" label, "href" page, "addField" names of vars sent with it, "cache".
     * Consecutive links are the entries of one ChoiceGroup (a StringItem link cannot take focus in MicroEmulator).
     */
    public final void addButton(Hashtable data) {
        Item last = size() > 0 ? get(size() - 1) : null;
        // A new group starts unless the last form item is a group made here, so links separated by
        // text or an image land in separate groups.
        if (!(last instanceof ChoiceGroup) || !buttons.containsKey(last)) {
            last = new ChoiceGroup(null, Choice.EXCLUSIVE);
            last.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER);
            last.setDefaultCommand(openCommand);
            last.setItemCommandListener(this);
            append(last);
            buttons.put(last, new Vector());
        }
        ((ChoiceGroup) last).append(ServerSession.getString(data, "value"), null);
        ((Vector) buttons.get(last)).addElement(data);
        entries.addElement(data);
    }

    /** The page is complete: show it. */
    public final void finish() {
        if (MBoxClient.online) {
            host.display.setCurrent(this);
        }
    }

    /** Comma-separated var names -> fields with the vars' current values. */
    public final RequestField[] parseFields(String names) {
        Vector fields = new Vector();
        int start = 0;
        // Names are split on commas and trimmed, and empty names are skipped, so " a, b,,c" gives
        // fields a, b and c; a var that is not set is sent as an empty value.
        while (start < names.length()) {
            int end = names.indexOf(',', start);
            if (end < 0) {
                end = names.length();
            }
            String name = names.substring(start, end).trim();
            if (name.length() > 0) {
                String value = (String) MBoxClient.params.get(name);
                fields.addElement(new RequestField(name, value != null ? value : ""));
            }
            start = end + 1;
        }
        RequestField[] result = new RequestField[fields.size()];
        fields.copyInto(result);
        return result;
    }

    public final void showMessage(String message) {
        Alert alert = new Alert("QQ\u793e\u533a", message, null, AlertType.INFO);
        Displayable next = host.display.getCurrent();
        // When nothing is shown or an alert is already up, the alert leads back to this page if
        // online and otherwise to the host's previous screen; with neither, the alert is shown
        // alone.
        if (next == null || next instanceof Alert) {
            next = MBoxClient.online ? this : host.previousScreen;
        }
        if (next == null) {
            host.display.setCurrent(alert);
        } else {
            host.display.setCurrent(alert, next);
        }
    }

    /** Shows the progress of "progress" items as a gauge. */
    public final void update() {
        // No gauge is added until some progress above zero is reported.
        if (progress <= 0) {
            return;
        }
        if (gauge == null) {
            gauge = new Gauge(null, false, max, 0);
            append(gauge);
        }
        // The value is capped at max, so progress 150 with max 100 shows 100.
        gauge.setValue(progress < max ? progress : max);
    }

    /** Keeps each answer as a page for Back. */
    public final void addResponses(Hashtable[] responses) {
        pages.addElement(responses);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c != backCommand) {
            return;
        }
        // Back drops the current page and hands the answer before it to the session again.
        if (pages.size() > 1) {
            pages.removeElementAt(pages.size() - 1);
            session.dispatchResponses((Hashtable[]) pages.lastElement());
        } else {
            // From the first page the stack is emptied and online is cleared before returning to
            // the previous screen.
            pages.removeAllElements();
            MBoxClient.online = false;
            if (host.previousScreen != null) {
                host.display.setCurrent(host.previousScreen);
            }
        }
    }

    /** FIRE on a link group selects the highlighted link: open it. */
    public final void itemStateChanged(Item item) {
        // Selection changes take the same path as the open command.
        commandAction(openCommand, item);
    }

    public final void commandAction(Command c, Item item) {
        Vector links = (Vector) buttons.get(item);
        // Items that are not link groups, or groups with nothing selected, are ignored.
        if (links == null || ((ChoiceGroup) item).getSelectedIndex() < 0) {
            return;
        }
        Hashtable data = (Hashtable) links.elementAt(((ChoiceGroup) item).getSelectedIndex());
        HttpRequest link = new HttpRequest();
        link.url = ServerSession.getString(data, "href");
        link.setCache(ServerSession.getString(data, "cache"));
        // A link without an href sends nothing and leaves request unchanged.
        if (link.url.length() > 0) {
            request = link;
            sender.send(link, parseFields(ServerSession.getString(data, "addField")));
        }
    }
}
