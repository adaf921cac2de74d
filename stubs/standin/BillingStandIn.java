/*
 * Stand-in for a store's billing service (the app's code names no billing library): a purchase is
 * never paid. Only a test's own call to answerPaid(true) makes it answer "paid".
 */
package standin;

public final class BillingStandIn {
    private static boolean paid;

    private BillingStandIn() {
    }

    /** @return whether the product is paid for */
    public static boolean purchase(String productId) {
        return paid;
    }

    public static void answerPaid(boolean answer) {
        paid = answer;
    }
}
