/*
 * Channels that are equal in group, brand, method type and customer-details flag share this key.
 */
package app.payment

import co.galnoren.components.GalnorenComponentsPaymentType

data class ChannelCombineKey(
    val uiGroup: String,
    val brandName: String,
    val pmType: GalnorenComponentsPaymentType?,
    val requiresCustomerDetails: Boolean?
)
