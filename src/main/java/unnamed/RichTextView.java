package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * A paged text view with simple color markup and typewriter-style reveal.
 * Text is wrapped character by character to the given width and revealed one
 * character per update, or shown all at once.
 *
 * <p>Markup syntax:</p>
 * <ul>
 *   <li><code>|cRRGGBB</code> – start text in the given RGB hex color; the next
 *       <code>|</code> switches back to the default color</li>
 *   <li><code>|r</code> – manual line break</li>
 * </ul>
 */
public final class RichTextView extends Widget {
    /**
     * This is static, so it is shared by all views. It is read only while wrapping, so a change
     * affects only text wrapped afterwards.
     */
    private static int defaultColor = 0xFFFFFF;

    private char[][] lineChars;
    private int[][] lineColors;
    private int charPos;
    private int currentLine;
    private int firstLine;
    private int lastLine;
    private boolean showAll;

    /**
     * Creates a new RichTextView with the given text and bounds.
     * The text is parsed for markup tags and wrapped to fit the specified width.
     *
     * @param text the source text with optional markup tags
     * @param maxWidth the maximum width for wrapping
     * @param maxHeight the visible height (used for pagination)
     */
    public RichTextView(String text, int maxWidth, int maxHeight) {
        wrapText(text, maxWidth, maxHeight);
    }

    /** Shows all text immediately; the argument is ignored. */
    public final void setInstant(boolean instant) {
        showAll = true;
    }

    /** Replaces the displayed text and re-wraps to the current layout bounds. */
    public final void setText(String text) {
        wrapText(text, getWidth(), getHeight());
    }

    /** Parses markup and wraps text into character/color arrays. */
    private void wrapText(String text, int maxWidth, int maxHeight) {
        Vector rawLines = new Vector();
        Vector currentLineList = new Vector();
        Font font = OffsetGraphics.getDefaultFont();
        char[] chars = text.toCharArray();
        // Height starts at one line and grows by one font height per break, so it ends as line
        // count times font height.
        Size size = new Size(0, font.getHeight());
        int len = chars.length;
        int i = 0;
        int color = defaultColor;
        int lineRunWidth = 0;
        int toggle = 0;
        while (i < len) {
            switch (chars[i]) {
                case '|':
                    if (toggle != 0) {
                        // Closing marker: reset the color and look at this '|' again
                        toggle = 0;
                        color = defaultColor;
                    } else {
                        toggle = 1;
                        i++;
                        if (i < len) {
                            if (chars[i] == 'c') {
                                i++;
                                // Up to six hex digits follow 'c', and fewer near the end of the
                                // text. On a parse failure the previous color stays, and the
                                // digits are still skipped.
                                int end = Math.min(len, i + 6);
                                StringBuffer hex = new StringBuffer();
                                while (i < end) {
                                    hex.append(chars[i]);
                                    i++;
                                }
                                try {
                                    color = Integer.parseInt(hex.toString(), 16);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (chars[i] == 'r') {
                                // '|r' ends the line like a wrap and also drops back to the
                                // default color.
                                toggle = 0;
                                i++;
                                color = defaultColor;
                                lineRunWidth = 0;
                                size.height += font.getHeight();
                                rawLines.addElement(currentLineList);
                                currentLineList = new Vector();
                            }
                        }
                    }
                    break;
                default:
                    int cw = font.charWidth(chars[i]);
                    // Wrapping is per character, with no word breaks. A character is always
                    // placed, even one wider than maxWidth.
                    if (lineRunWidth + cw > maxWidth) {
                        lineRunWidth = 0;
                        size.height += font.getHeight();
                        rawLines.addElement(currentLineList);
                        currentLineList = new Vector();
                    }
                    currentLineList.addElement(new int[]{chars[i], color});
                    lineRunWidth += cw;
                    size.width = Math.max(size.width, lineRunWidth);
                    i++;
                    break;
            }
        }
        // The last line is added even if empty, so empty text still yields one line and
        // lineChars[0] exists.
        rawLines.addElement(currentLineList);
        int lineCount = rawLines.size();
        lineChars = new char[lineCount][];
        lineColors = new int[lineCount][];
        for (int ln = 0; ln < lineCount; ln++) {
            Vector lineVec = (Vector) rawLines.elementAt(ln);
            int charCount = lineVec.size();
            lineChars[ln] = new char[charCount];
            lineColors[ln] = new int[charCount];
            for (int c = 0; c < charCount; c++) {
                int[] pair = (int[]) lineVec.elementAt(c);
                lineChars[ln][c] = (char) pair[0];
                lineColors[ln][c] = pair[1];
            }
        }
        setSize(maxWidth, maxHeight);
        charPos = 0;
        firstLine = 0;
        currentLine = firstLine;
        // Only whole lines count. A 60-pixel height with a 16-pixel font gives 3, so lastLine is
        // at most 2.
        int visLines = maxHeight / font.getHeight();
        lastLine = Math.min(lineChars.length - 1, firstLine + visLines - 1);
        setContentSize(size.width, size.height);
    }

    /** Returns true when all characters have been revealed. */
    public final boolean isFinished() {
        return currentLine >= lineChars.length - 1 &&
                charPos >= lineChars[currentLine].length;
    }

    /** Returns true when the current visible page is fully revealed. */
    public final boolean isPageDone() {
        return currentLine >= lastLine &&
                charPos >= lineChars[currentLine].length;
    }

    /** Scrolls to the last page and reveals all text on it. */
    public final void showLastPage() {
        currentLine = lineChars.length - 1;
        charPos = lineChars[currentLine].length;
        int linesPerScreen = getHeight() / OffsetGraphics.getDefaultFont().getHeight();
        // Rounds the last line index down to a page start. With 10 lines at 3 per screen,
        // firstLine is 9, the same start nextPage reaches. The height must be at least one font
        // height, or this divides by zero.
        firstLine = (lineChars.length - 1) / linesPerScreen * linesPerScreen;
        lastLine = currentLine;
    }

    /** Instantly reveals all characters on the current page. */
    public final void completePage() {
        currentLine = lastLine;
        charPos = lineChars[currentLine].length;
    }

    /** Advances to the next page of text. */
    public final void nextPage() {
        int linesPerScreen = getHeight() / OffsetGraphics.getDefaultFont().getHeight();
        // firstLine is not clamped. Call this only when lines remain after lastLine, or
        // currentLine points past lineChars.
        firstLine += linesPerScreen;
        currentLine = firstLine;
        charPos = 0;
        lastLine = Math.min(lineChars.length - 1, firstLine + linesPerScreen - 1);
    }

    /** Animates one character at a time. */
    protected final void update() {
        // Reveals one character per tick and stops at the end of lastLine. Going further needs
        // nextPage.
        if (charPos < lineChars[currentLine].length) {
            charPos++;
        } else if (currentLine < lastLine) {
            currentLine++;
            charPos = 0;
        }
    }

    /** Sets the default text color (used when markup does not specify a color). */
    public static final void setDefaultColor(int color) {
        defaultColor = color;
    }

    /** Delegates to {@link #paintText} at the widget origin. */
    protected final void paintContent(OffsetGraphics g) {
        paintText(g, 0, 0);
    }

    /** Renders all visible text characters starting from the current scroll position. */
    public final void paintText(OffsetGraphics g, int startX, int startY) {
        Rect saved = g.saveClip();
        if (lineChars != null) {
            g.clipRect(startX, startY, getWidth(), getHeight());
            Font font = OffsetGraphics.getDefaultFont();
            int x = startX;
            int y = startY;
            if (showAll) {
                for (int ln = 0; ln < lineChars.length; ln++) {
                    for (int c = 0; c < lineChars[ln].length; c++) {
                        g.setColor(lineColors[ln][c]);
                        g.drawChar(lineChars[ln][c], x, y, 0);
                        x += font.charWidth(lineChars[ln][c]);
                    }
                    x = startX;
                    y += font.getHeight();
                }
            } else {
                for (int ln = firstLine; ln <= currentLine; ln++) {
                    // Lines before currentLine are drawn whole, and the current one only up to
                    // charPos.
                    int maxChar = ln < currentLine ? lineChars[ln].length : charPos;
                    for (int c = 0; c < maxChar; c++) {
                        g.setColor(lineColors[ln][c]);
                        g.drawChar(lineChars[ln][c], x, y, 0);
                        x += font.charWidth(lineChars[ln][c]);
                    }
                    x = startX;
                    y += font.getHeight();
                }
            }
        }
        g.restoreClip(saved);
    }
}
