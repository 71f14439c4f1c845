/*
 * Stand-in for the bank's payment page behind Staging/PG/Initiate (tests and the start only).
 * The page never takes a payment: GET /bank/pay?order=<id> sends the browser straight back to the
 * app's return link wallet://payment?id=<id>. Only a test's own markPaid call pays an order.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

public class Bank {
    static class Order {
        final String id;
        final String user;
        final long amount;
        final String action;
        final String description;
        boolean paid;
        boolean credited;

        Order(String id, String user, long amount, String action, String description) {
            this.id = id;
            this.user = user;
            this.amount = amount;
            this.action = action;
            this.description = description;
        }
    }

    final Map<String, Order> orders = new HashMap<>();

    /** Marks the order paid, as the bank would after the customer paid; false for an unknown order. */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    public synchronized boolean isPaid(String orderId) {
        Order order = orders.get(orderId);
        return order != null && order.paid;
    }

    /** The amount of the order in rials, or -1 for an unknown order. */
    public synchronized long amount(String orderId) {
        Order order = orders.get(orderId);
        return order == null ? -1 : order.amount;
    }

    /** The return link the page sends the browser to. */
    public static String returnLink(String orderId) {
        return "wallet://payment?id=" + orderId;
    }

    /** The page for GET /bank/pay?order=<id>: HTTP status, Location (or null) and HTML. */
    synchronized Object[] page(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return new Object[]{404, null, "<html><body><p>Unknown order</p></body></html>"};
        }
        String link = returnLink(orderId);
        String html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + link + "\"></head><body>"
                + "<p>Order " + orderId + ": " + order.amount + " IRR, " + (order.paid ? "paid" : "unpaid") + "</p>"
                + "<a id=\"return\" href=\"" + link + "\">" + link + "</a></body></html>";
        return new Object[]{302, link, html};
    }
}
