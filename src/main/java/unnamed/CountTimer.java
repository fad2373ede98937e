/*
 * Frame-driven stopwatch widget: each update moves time by Config.frameMillis, up or down by
 * direction, until stop; paintContent shows seconds and two-digit hundredths.
 */
package unnamed;

public final class CountTimer extends Widget
{
    public CountTimer(int initialValue, boolean direction)
    {
        time = initialValue;
        countUp = direction;
    }

    protected final void paintContent(OffsetGraphics g)
    {
        // A countdown that passes zero displays as zero.
        int currentTime = Math.max(0, time);
        String sTime = String.valueOf(currentTime / 1000);
        // Example: 1234 ms gives seconds "1" and hundredths "23"; 1005 ms gives "0", padded to
        // "00".
        String ms = String.valueOf((currentTime % 1000) / 10);
        if(Integer.parseInt(ms) < 10)
            ms = (new StringBuffer()).append('0').append(ms).toString();
        // Hundredths sit right of the seconds, 15 units per seconds digit.
        UiRenderer.drawNumberD0(g, ms, sTime.length() * 15 + 2, 40, 36);
        UiRenderer.drawNumberD1(g, sTime, 0, 40, 36);
    }

    protected final void update()
    {
        if(stopped)
            return;
        if(countUp)
            time += Config.frameMillis;
        else
            time -= Config.frameMillis;
    }

    public final void stop()
    {
        stopped = true;
    }

    public final void reset(int i)
    {
        time = 0;
    }

    public final int getTime()
    {
        return time;
    }

    private boolean countUp;
    private int time;
    private boolean stopped;
}
