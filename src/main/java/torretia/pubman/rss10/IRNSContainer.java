package torretia.pubman.rss10;

import torretia.relaxer.utils.v1_1b.RNSContext;

/**
 * 名前空間を持つ要素を示すインタフェースです。
 */
public interface IRNSContainer {
    /**
     * 要素に対するルネッサンス名前空間のオブジェクトを返します。
     *<p>
     *名前空間を持つ要素はその要素に対する名前空間を保持しています。
     *このメソッドは、その名前空間のオブジェクトを返します。
     *</p>
     *@return 名前空間のオブジェクト
     */
    public RNSContext rGetRNSContext();
}
