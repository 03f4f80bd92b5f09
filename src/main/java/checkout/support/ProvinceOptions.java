/*
 * Holds three fixed lists of region options used for address fields. US states and territories and
 * Canadian provinces and territories pair each full name with its postal abbreviation. UK counties
 * reuse each name as the code. All three lists are built once, when the class is initialised.
 */
package checkout.support;

import co.galnoren.components.data.model.ProvinceOption;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ProvinceOptions {

    /**
     * Has 59 entries: the 50 states, the District of Columbia, and inhabited territories and
     * freely associated states such as Guam and Palau. Each entry passes the full name first and
     * the two-letter code second. Entries are kept in the order written, which is alphabetical by
     * name.
     */
    public static final List<ProvinceOption> usStates = CollectionsKt.listOf(new ProvinceOption("Alabama", "AL"), new ProvinceOption("Alaska", "AK"), new ProvinceOption("American Samoa", "AS"), new ProvinceOption("Arizona", "AZ"), new ProvinceOption("Arkansas", "AR"), new ProvinceOption("California", "CA"), new ProvinceOption("Colorado", "CO"), new ProvinceOption("Connecticut", "CT"), new ProvinceOption("Delaware", "DE"), new ProvinceOption("District Of Columbia", "DC"), new ProvinceOption("Federated States Of Micronesia", "FM"), new ProvinceOption("Florida", "FL"), new ProvinceOption("Georgia", "GA"), new ProvinceOption("Guam", "GU"), new ProvinceOption("Hawaii", "HI"), new ProvinceOption("Idaho", "ID"), new ProvinceOption("Illinois", "IL"), new ProvinceOption("Indiana", "IN"), new ProvinceOption("Iowa", "IA"), new ProvinceOption("Kansas", "KS"), new ProvinceOption("Kentucky", "KY"), new ProvinceOption("Louisiana", "LA"), new ProvinceOption("Maine", "ME"), new ProvinceOption("Marshall Islands", "MH"), new ProvinceOption("Maryland", "MD"), new ProvinceOption("Massachusetts", "MA"), new ProvinceOption("Michigan", "MI"), new ProvinceOption("Minnesota", "MN"), new ProvinceOption("Mississippi", "MS"), new ProvinceOption("Missouri", "MO"), new ProvinceOption("Montana", "MT"), new ProvinceOption("Nebraska", "NE"), new ProvinceOption("Nevada", "NV"), new ProvinceOption("New Hampshire", "NH"), new ProvinceOption("New Jersey", "NJ"), new ProvinceOption("New Mexico", "NM"), new ProvinceOption("New York", "NY"), new ProvinceOption("North Carolina", "NC"), new ProvinceOption("North Dakota", "ND"), new ProvinceOption("Northern Mariana Islands", "MP"), new ProvinceOption("Ohio", "OH"), new ProvinceOption("Oklahoma", "OK"), new ProvinceOption("Oregon", "OR"), new ProvinceOption("Palau", "PW"), new ProvinceOption("Pennsylvania", "PA"), new ProvinceOption("Puerto Rico", "PR"), new ProvinceOption("Rhode Island", "RI"), new ProvinceOption("South Carolina", "SC"), new ProvinceOption("South Dakota", "SD"), new ProvinceOption("Tennessee", "TN"), new ProvinceOption("Texas", "TX"), new ProvinceOption("Utah", "UT"), new ProvinceOption("Vermont", "VT"), new ProvinceOption("Virgin Islands", "VI"), new ProvinceOption("Virginia", "VA"), new ProvinceOption("Washington", "WA"), new ProvinceOption("West Virginia", "WV"), new ProvinceOption("Wisconsin", "WI"), new ProvinceOption("Wyoming", "WY"));
    /**
     * Has 13 entries, the ten provinces and three territories, in alphabetical order and with
     * two-letter codes.
     */
    public static final List<ProvinceOption> canadianProvinces = CollectionsKt.listOf(new ProvinceOption("Alberta", "AB"), new ProvinceOption("British Columbia", "BC"), new ProvinceOption("Manitoba", "MB"), new ProvinceOption("New Brunswick", "NB"), new ProvinceOption("Newfoundland and Labrador", "NL"), new ProvinceOption("Northwest Territories", "NT"), new ProvinceOption("Nova Scotia", "NS"), new ProvinceOption("Nunavut", "NU"), new ProvinceOption("Ontario", "ON"), new ProvinceOption("Prince Edward Island", "PE"), new ProvinceOption("Quebec", "QC"), new ProvinceOption("Saskatchewan", "SK"), new ProvinceOption("Yukon Territory", "YT"));
    /**
     * Assigned only in the static block below, so it is fully populated before any code can read
     * it through the class.
     */
    public static final ArrayList<ProvinceOption> ukCounties;

    static {
        // Names are grouped by nation: England, then Wales, Scotland and Northern Ireland. Because
        // of this grouping the list is not alphabetical overall; for example, Aberdeenshire
        // follows West Glamorgan.
        List<String> countyNames = CollectionsKt.listOf(new String[]{"Avon", "Bedfordshire", "Berkshire", "Buckinghamshire", "Cambridgeshire", "Cheshire", "Cleveland", "Cornwall", "Cumbria", "Derbyshire", "Devon", "Dorset", "Durham", "East Sussex", "Essex", "Gloucestershire", "Hampshire", "Herefordshire", "Hertfordshire", "Isle of Wight", "Kent", "Lancashire", "Leicestershire", "Lincolnshire", "London", "Merseyside", "Norfolk", "Northamptonshire", "Northumberland", "North Yorkshire", "Nottinghamshire", "Oxfordshire", "Rutland", "Shropshire", "Somerset", "South Yorkshire", "Staffordshire", "Suffolk", "Surrey", "Tyne and Wear", "Warwickshire", "West Midlands", "West Sussex", "West Yorkshire", "Wiltshire", "Worcestershire", "Clwyd", "Dyfed", "Gwent", "Gwynedd", "Mid Glamorgan", "Powys", "South Glamorgan", "West Glamorgan", "Aberdeenshire", "Angus", "Argyll", "Ayrshire", "Banffshire", "Berwickshire", "Bute", "Caithness", "Clackmannanshire", "Dumfriesshire", "Dunbartonshire", "East Lothian", "Fife", "Inverness-shire", "Kincardineshire", "Kinross-shire", "Kirkcudbrightshire", "Lanarkshire", "Midlothian", "Moray", "Nairnshire", "Orkney", "Peeblesshire", "Perthshire", "Renfrewshire", "Ross-shire", "Roxburghshire", "Selkirkshire", "Shetland", "Stirlingshire", "Sutherland", "West Lothian", "Wigtownshire", "Antrim", "Armagh", "Down", "Fermanagh", "Londonderry", "Tyrone"});
        // UK counties use the name as both label and code
        ArrayList<ProvinceOption> counties = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(countyNames, 10));
        for (String name : countyNames) {
            // The code can therefore contain spaces or hyphens. For example, "Isle of Wight" and
            // "Inverness-shire" are each stored as both label and code. Anything expecting short
            // codes, like the US or Canadian lists provide, must allow for this.
            counties.add(new ProvinceOption(name, name));
        }
        // The field is published only after the loop finishes, and the insertion order of
        // countyNames is kept.
        ukCounties = counties;
    }
}
