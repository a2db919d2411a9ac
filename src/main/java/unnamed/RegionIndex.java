package unnamed;

public class RegionIndex {
    public int provinceIndex;
    public int cityIndex;
    public int province;
    public int city;
}
