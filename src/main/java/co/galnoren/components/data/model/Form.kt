/*
 * Gson models for channel forms: fields, their kinds, dropdown options, and a country list built
 * once from the platform and libphonenumber. FieldType reads either a bare kind name or an object,
 * and the country list fills a StateFlow the first time it is computed so collectors can observe
 * it.
 */
package co.galnoren.components.data.model

import checkout.support.CountryNameComparator
import checkout.support.RegexValidator
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.lang.reflect.Type
import java.util.Locale

/** One field of a channel's form; channelProperty is a request path, or a list of paths. */
data class ChannelFormField(
    @SerializedName("label") val label: String = "",
    @SerializedName("type") val type: FieldType = FieldType.Text,
    @SerializedName("channel_property") val channelProperty: Any? = null,
    @SerializedName("required") val required: Boolean = false,
    @SerializedName("initial_value") val initialValue: String? = null,
    @SerializedName("placeholder") val placeholder: String? = null,
    @SerializedName("options") val options: List<DropdownOption>? = null,
)

/** A field's kind: a name such as "CARD_NUMBER", or {"type": ..., "validators": [...]} for a custom field. */
@JsonAdapter(FieldType.Deserializer::class)
sealed class FieldType {
    /**
     * Built-in kinds are singletons, so a when can match them by identity; only Custom carries
     * data.
     */
    object Text : FieldType()
    object Email : FieldType()
    object PhoneNumber : FieldType()
    object CountrySelect : FieldType()
    object Province : FieldType()
    object Dropdown : FieldType()
    object CardNumber : FieldType()
    object CardExpiry : FieldType()
    object CardCvc : FieldType()
    object Installment : FieldType()
    data class Custom(val type: String, val validators: List<RegexValidator>?) : FieldType()

    class Deserializer : JsonDeserializer<FieldType> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FieldType {
            // An object becomes Custom with its type string as sent, not case-folded, and its
            // validators read through the context; a missing type gives an empty string.
            if (json.isJsonObject) {
                val obj = json.asJsonObject
                val validators: List<RegexValidator>? = context.deserialize(
                    obj.get("validators"), object : TypeToken<List<RegexValidator>>() {}.type
                )
                return Custom(obj.get("type")?.asString.orEmpty(), validators)
            }
            // Names are upper-cased with Locale.US so matching ignores case under any default
            // locale; COUNTRY and CARD_CVN map to CountrySelect and CardCvc, and any other name
            // becomes a lower-cased Custom with no validators, e.g. "IBAN" gives Custom("iban",
            // null).
            return when (val name = json.asString.uppercase(Locale.US)) {
                "TEXT" -> Text
                "EMAIL" -> Email
                "PHONE_NUMBER" -> PhoneNumber
                "COUNTRY" -> CountrySelect
                "PROVINCE" -> Province
                "DROPDOWN" -> Dropdown
                "CARD_NUMBER" -> CardNumber
                "CARD_EXPIRY" -> CardExpiry
                "CARD_CVN" -> CardCvc
                "INSTALLMENT" -> Installment
                else -> Custom(name.lowercase(Locale.US), null)
            }
        }
    }
}

data class DropdownOption(
    @SerializedName("label") val label: String,
    @SerializedName("value") val value: String,
)

/**
 * Unlike DropdownOption it has no serialized names.
 */
data class ProvinceOption(val title: String, val value: String)

/** A country with its ISO code and dialling code, from the JDK's and libphonenumber's tables. */
data class Country(val code: String, val name: String, val dialCode: String) {
    companion object {
        /**
         * Computed once on first read, then cached; the also step publishes the list to
         * countriesState at that moment.
         */
        val countries: List<Country> by lazy {
            val phoneUtil = PhoneNumberUtil.getInstance()
            // Each region code gives its English display name and its dialling code as digits,
            // e.g. US gives United States and 1.
            phoneUtil.supportedRegions
                .map { Country(it, Locale("", it).getDisplayCountry(Locale.US), phoneUtil.getCountryCodeForRegion(it).toString()) }
                .sortedWith(CountryNameComparator())
                .also { loaded -> countriesState.value = loaded }
        }

        private val countriesState = MutableStateFlow<List<Country>>(emptyList())

        /** Empty until the list is first read, then the list. */
        val countriesFlow: StateFlow<List<Country>> get() = countriesState
    }
}
