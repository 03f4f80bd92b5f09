/*
 * The payment types and the supported subset.
 */
package co.galnoren.components

/** The payment types a host may ask the sheet to offer. */
enum class GalnorenComponentsPaymentType {
    CARDS, EWALLET, QR_CODE, BANK_TRANSFER, DIRECT_DEBIT, VIRTUAL_ACCOUNT;

    /**
     * SUPPORTED holds every constant in declaration order, which groupChannels uses as the default
     * type order.
     */
    companion object {
        /** The types this sheet has screens for. */
        val SUPPORTED: List<GalnorenComponentsPaymentType> = entries.toList()
    }
}
