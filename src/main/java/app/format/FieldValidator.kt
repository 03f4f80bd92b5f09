/*
 * Validates one form field value and returns the error text to show under it, or null when the
 * value passes. A required field with a blank value fails first. Otherwise the field type picks
 * the check: Luhn plus supported-brand matching for card numbers, an expiry check, region-bound
 * parsing with libphonenumber for phones, an email regex, and for custom fields an optional email
 * check followed by their own regex rules. Card brand data and phone country codes come in through
 * the optional parameters, so callers must pass them for those checks to run.
 */
package app.format

import app.mapping.PlainUiText
import app.mapping.ResourceUiText
import app.mapping.UiText
import checkout.support.FormFieldValues
import co.galnoren.components.R
import co.galnoren.components.data.model.BffCardInfo
import co.galnoren.components.data.model.CardDetails
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.FieldType
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * Form-level field validation (required, card number and supported brand, expiry, phone, email,
 * custom validator rules). Returns a [UiText] to show under the field, or null when the field
 * is valid.
 */
internal fun validate(
  field: ChannelFormField,
  value: String,
  values: Map<String, String>?, // phone country codes keyed by "<field>_country_code"
  cardDetails: CardDetails? = null,
  cardInfo: BffCardInfo? = null,
): UiText? {
  // The required check comes before the type checks, so a blank required field reports "required"
  // and never a format error.
  if (field.required && value.isBlank()) {
    return ResourceUiText(R.string.form_validation_required, field.label)
  }
  return when (val type = field.type) {
    is FieldType.CardNumber -> {
      if (!CardValidation.isLuhnValid(value)) {
        ResourceUiText(R.string.sessionvalidation_card_number_invalid)
      } else {
        // Only the first detected scheme is checked. With no scheme or no supported brand list,
        // the number passes on the Luhn check alone.
        val cardNetwork = cardDetails?.schemes?.firstOrNull()
        val supportedBrands = cardInfo?.brands.orEmpty()
        if (cardNetwork == null || supportedBrands.isEmpty()) {
          null
        } else {
          // Brand names are compared lowercased with everything but letters and digits removed
          val normalizedNetwork = cardNetwork.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9]"), "")
          // For example, "Master-Card" and "mastercard" both normalise to "mastercard" and count
          // as a match.
          val isSupported = supportedBrands.any {
            it.name.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9]"), "") == normalizedNetwork
          }
          if (isSupported) null else ResourceUiText(R.string.card_brand_not_supported)
        }
      }
    }

    is FieldType.CardExpiry -> {
      if (!CardValidation.isExpiryValid(value)) ResourceUiText(R.string.sessionvalidation_card_expiry_invalid) else null
    }

    is FieldType.PhoneNumber -> {
      if (value.isBlank()) {
        null
      } else {
        // The region is read from values under the field's channel property text plus
        // "_country_code". A null map or a missing key gives an empty region.
        val isoKey = "${FormFieldValues.channelPropertyText(field)}_country_code"
        val iso = values?.get(isoKey).orEmpty()
        val number = value.trim()
        val isValidPhone = if (number.isNotBlank()) {
          // The region is trimmed and uppercased, so " gb " becomes "GB". The number is then
          // validated for that same region, so a number that is valid only for another region
          // fails.
          val region = iso.trim().uppercase(Locale.US)
          val phoneUtil = PhoneNumberUtil.getInstance()
          try {
            phoneUtil.isValidNumberForRegion(phoneUtil.parse(number, region), region)
          } catch (e: NumberParseException) {
            false
          } catch (e: Exception) {
            false
          }
        } else {
          false
        }
        if (isValidPhone) {
          null
        } else {
          ResourceUiText(R.string.form_validation_invalid, field.label)
        }
      }
    }

    is FieldType.Email -> {
      if (value.isBlank()) {
        null
      } else if (Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matches(value)) {
        null
      } else {
        ResourceUiText(R.string.form_validation_invalid, field.label)
      }
    }

    is FieldType.Custom -> {
      // Custom fields typed "email" get the same regex first. Their validator rules run only when
      // that check passes or does not apply.
      if (type.type == "email" && value.isNotBlank() &&
        !Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matches(value)
      ) {
        ResourceUiText(R.string.form_validation_invalid, field.label)
      } else {
        // Rules run in order and the first failing rule's message is returned. Surrounding slashes
        // are stripped, so "/^\d{4}$/" becomes "^\d{4}$", and the whole value must match. Null
        // validators, or all rules passing, give null.
        type.validators?.firstNotNullOfOrNull { rule ->
          val regex = rule.regex.removeSurrounding("/").toRegex()
          if (regex.matches(value)) null else PlainUiText(rule.message)
        }
      }
    }

    else -> null
  }
}
