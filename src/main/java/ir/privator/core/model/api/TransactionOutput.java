package ir.privator.core.model.api;

/**
 * Reply to get_transactions.
 */
public class TransactionOutput extends StatusOutput {
}
