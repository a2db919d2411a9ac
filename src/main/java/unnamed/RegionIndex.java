package unnamed;

/** A "province,city" area as indexes into LocaleStrings.provinceNames and cityNames. */
public class RegionIndex {
    public int provinceIndex;
    /**
     * This is an index within cityNames[provinceIndex], not across all cities.
     */
    public int cityIndex;
}
