/*
 * Two stateless steps of checkout payment. combineChannels groups channels by ChannelCombineKey
 * and folds each group of exactly one save and one non-save channel into one displayed entry. The
 * displayed entry is the non-save channel, and it keeps the input position of the pair's first
 * member. buildRequest turns submitted form values into a PaymentRequest. It first narrows fields
 * and values to the enabled set, then writes each field's value under its channelProperty path or
 * paths, formatting card fields along the way. Last, it expands dotted paths into nested maps.
 */
package app.payment

import app.text.PathMapUtils
import app.text.AmountFormatter
import checkout.support.channelPropertyText
import checkout.support.findByCode
import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.Country
import co.galnoren.components.data.model.FieldType
import co.galnoren.components.data.model.InstallmentPlan
import co.galnoren.components.data.model.PaymentRequest

object ChannelCombiner {

    fun combineChannels(channels: List<BffChannel>): CombinedChannelsResult {
        // With no channels, the result has an empty list and an empty variant map.
        if (channels.isEmpty()) return CombinedChannelsResult(emptyList(), emptyMap())

        // Group channels that share all combine-key fields
        val grouped = channels.groupBy {
            ChannelCombineKey(
                uiGroup = it.uiGroup,
                brandName = it.brandName,
                pmType = it.pmType,
                requiresCustomerDetails = it.requiresCustomerDetails
            )
        }

        // For each group with exactly 2 channels, pick the save variant and non-save variant
        val combineMap = grouped.mapNotNull { (key, group) ->
            if (group.size != 2) return@mapNotNull null
            // A group whose two channels both allow saving, or both do not, gets no entry. Both of
            // its channels then show separately.
            val saveVariant = group.firstOrNull { it.allowSave } ?: return@mapNotNull null
            val nonSaveVariant = group.firstOrNull { !it.allowSave } ?: return@mapNotNull null
            // The pair holds the non-save channel first, and the loop below destructures it in
            // that order.
            key to (nonSaveVariant to saveVariant)
        }.toMap()

        val displayChannels = mutableListOf<BffChannel>()
        val variantsByDisplayCode = mutableMapOf<String, ChannelVariantChannels>()
        // Holds the non-save codes already shown, so each combined pair appears once. For input
        // [save A, non-save B], B is placed where A stood and A is never listed.
        val seen = mutableSetOf<String>()

        for (channel in channels) {
            val key = ChannelCombineKey(
                uiGroup = channel.uiGroup,
                brandName = channel.brandName,
                pmType = channel.pmType,
                requiresCustomerDetails = channel.requiresCustomerDetails
            )
            // A channel outside any combined pair passes through unchanged and in order. This
            // covers groups of one, groups of three or more, and mismatched pairs.
            val pair = combineMap[key]
            if (pair == null) {
                displayChannels += channel
            } else {
                val (nonSave, save) = pair
                if (seen.add(nonSave.channelCode)) {
                    displayChannels += nonSave
                    variantsByDisplayCode[nonSave.channelCode] = ChannelVariantChannels(
                        saveChannel = save,
                        nonSaveChannel = nonSave
                    )
                }
            }
        }

        return CombinedChannelsResult(displayChannels, variantsByDisplayCode.toMap())
    }

    fun buildRequest(
        channelCode: String,
        currency: String,
        locale: String,
        referenceId: String,
        formValues: Map<String, String>,
        fields: List<ChannelFormField>,
        savePaymentMethod: Boolean,
        installmentPlans: List<InstallmentPlan>?,
        enabledFields: List<ChannelFormField>?
    ): PaymentRequest {
        // Gives the property texts of the enabled fields, with blanks dropped. A null or empty
        // enabledFields yields an empty set, which turns filtering off.
        val enabledKeys = enabledFields
            ?.map { field -> channelPropertyText(field) }
            ?.filter { it.isNotBlank() }
            ?.toSet()
            .orEmpty()
        // With no enabled keys, every field and every form value stays active.
        val activeFields = if (enabledKeys.isEmpty()) fields else fields.filter { channelPropertyText(it) in enabledKeys }
        val activeFormValues = if (enabledKeys.isEmpty()) {
            formValues
        } else {
            // Allowed value keys are the enabled keys plus the companion key of each active phone
            // field. For example, property "mobile" also admits "mobile_country_code".
            buildSet {
                addAll(enabledKeys)
                activeFields.forEach { field ->
                    val cp = channelPropertyText(field)
                    // Phone number fields also need their "<property>_country_code" value, so that key
                    // stays allowed.
                    if (cp.isNotBlank() && field.type is FieldType.PhoneNumber) add("${cp}_country_code")
                }
            }.let { allowed -> formValues.filterKeys { it in allowed } }
        }

        // Keyed by property path, which may contain dots. It holds strings, installment counts and
        // plan intervals until the expansion below.
        val flatDataMap = mutableMapOf<String, Any?>()

        // A field with no value under its property text writes nothing, so its path is absent from
        // the request.
        activeFields.forEach { field ->
            val rawValue = activeFormValues[channelPropertyText(field)] ?: return@forEach

            // Card number, expiry and CVC values go through AmountFormatter with the given
            // currency and locale, and blank values are sent as "".
            val shouldFormat = field.type is FieldType.CardNumber ||
                    field.type is FieldType.CardExpiry ||
                    field.type is FieldType.CardCvc

            when (val channelProperty = field.channelProperty) {
                is String -> {
                    // The dial code comes from the ISO code stored under the companion key. A
                    // missing or unknown code leaves only "+" before the raw number. For example,
                    // dial code "62" and raw "812" give "+62812".
                    val finalValue = if (field.type is FieldType.PhoneNumber) {
                        val isoCode = activeFormValues["${channelPropertyText(field)}_country_code"].orEmpty()
                        val dialCode = Country.findByCode(isoCode)?.dialCode.orEmpty()
                        "+$dialCode$rawValue"
                    } else if (shouldFormat) {
                        if (rawValue.isBlank()) "" else AmountFormatter.format(rawValue, currency, locale)
                    } else {
                        rawValue
                    }

                    PathMapUtils.put(flatDataMap, channelProperty, finalValue)
                }

                is List<*> -> {
                    // Expiry with two or more paths is read as MMYY, and the year gets "20" in
                    // front. "0927" gives month "09" and year "2027". Any length other than four
                    // writes "" to both paths.
                    if (field.type is FieldType.CardExpiry && channelProperty.size >= 2) {
                        val monthPath = channelProperty[0].toString()
                        val yearPath = channelProperty[1].toString()

                        val (month, year) = if (rawValue.length == 4) {
                            rawValue.take(2) to "20${rawValue.takeLast(2)}"
                        } else {
                            "" to ""
                        }

                        // Expiry is written to separate month and year paths
                        flatDataMap[monthPath] = if (shouldFormat) {
                            if (month.isBlank()) "" else AmountFormatter.format(month, currency, locale)
                        } else {
                            month
                        }
                        flatDataMap[yearPath] = if (shouldFormat) {
                            if (year.isBlank()) "" else AmountFormatter.format(year, currency, locale)
                        } else {
                            year
                        }
                    } else if (field.type is FieldType.Installment && channelProperty.size >= 2) {
                        // The value counts only as a positive whole number that matches the terms
                        // of an installment plan. Non-numeric, zero and unmatched values write
                        // nothing. A match stores the term count at the first path and, if
                        // present, the plan's interval at the second.
                        val monthsValue = rawValue.toIntOrNull()
                        if (monthsValue != null && monthsValue > 0) {
                            val selectedPlan = installmentPlans?.firstOrNull { it.terms == monthsValue }
                            if (selectedPlan != null) {
                                flatDataMap[channelProperty[0].toString()] = monthsValue
                                if (selectedPlan.interval != null) {
                                    flatDataMap[channelProperty[1].toString()] = selectedPlan.interval
                                }
                            }
                        }
                    } else {
                        // Any other list property, including expiry or installment with fewer than
                        // two paths, uses only its first path. An empty list writes nothing.
                        val pathToUse = channelProperty.firstOrNull()?.toString() ?: ""
                        if (pathToUse.isNotEmpty()) {
                            val finalValue = if (shouldFormat) {
                                if (rawValue.isBlank()) "" else AmountFormatter.format(rawValue, currency, locale)
                            } else {
                                rawValue
                            }

                            PathMapUtils.put(flatDataMap, pathToUse, finalValue)
                        }
                    }
                }
            }
        }

        // Each path is split on "." into nested maps, so "a.b.c" to v becomes {a: {b: {c: v}}).
        // Paths sharing a prefix merge into the same inner map. A prefix that already holds a
        // non-map value makes the cast throw.
        val dottedProperties = mutableMapOf<String, Any?>()
        flatDataMap.forEach { (path, value) ->
            val keys = path.split(".")
            var currentMap = dottedProperties
            for (i in 0 until keys.size - 1) {
                currentMap = currentMap.getOrPut(keys[i]) { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>
            }
            currentMap[keys.last()] = value
        }

        // A false save flag is sent as null rather than false.
        return PaymentRequest(
            channelCode = channelCode,
            referenceId = referenceId,
            channelProperties = dottedProperties,
            savePaymentMethod = if (savePaymentMethod) true else null
        )
    }
}
