package app.market.model;

/**
 * The outcome TradeSession hands its listener with a placed order (callback 1).
 */
public class TradeResult {
}
