/*
 * Stand-in for the operator's SMS billing service used by PurchaseDialog (2 yuan per message).
 * Nothing is sent: every charge answers "unpaid", so a purchase ends in PurchaseDialog.showFailure()
 * ("计费失败"). Only a test's own call to setPaid(true) makes it answer "paid". It reports no real
 * device or subscriber ids.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class SmsBilling {

    private static boolean paid;
    private MIDlet midlet;

    public SmsBilling(MIDlet midlet) {
        this.midlet = midlet;
    }

    /** For tests only: the answer the service gives to the next charges. */
    static void setPaid(boolean answer) {
        paid = answer;
    }

    /** For tests: the text of the last message charged. */
    static String lastText;

    /** Charges one purchase message; true = paid. Like a phone's send, the answer takes a moment. */
    static boolean charge(String number, String text) {
        lastText = text;
        System.out.println("SmsBilling stand-in: " + number + " <- \"" + text + "\": " + (paid ? "paid" : "unpaid"));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
        }
        return paid;
    }

    /** Message form: 1 = the service builds the message (buildMessage). */
    public static int getMode() {
        return 1;
    }

    /** [0] command prefix, [1] destination number of a route (mode 0 only). */
    public static String[] getRoute(int route) {
        return new String[] {"", ""};
    }

    public static String getDeviceId() {
        return "000000000000000";
    }

    public static String getSubscriberId() {
        return "000000000000000";
    }

    public static String getModel() {
        return "MicroEmulator";
    }

    public static String getPlatform() {
        return "MIDP-2.0";
    }

    public static String getVersion() {
        return "1.0";
    }

    /** [0] message text, [1] destination number (app property "Sms-Number", "" if unset). */
    public String[] buildMessage(int count, int gameId) {
        String number = midlet != null ? midlet.getAppProperty("Sms-Number") : null;
        return new String[] {"Z600 " + gameId + " " + count, number != null ? number : ""};
    }
}
