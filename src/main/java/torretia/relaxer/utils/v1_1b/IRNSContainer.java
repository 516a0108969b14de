package torretia.relaxer.utils.v1_1b;

/**
 * Implementations must copy all information into the RNSContext and return it directly, or
 * namespace mapping transitions are lost.
 */
public interface IRNSContainer {
	/**
	 * ツリーの上部に存在するRNSメンバーを取得する public RNSContext rGetRNSContextが呼び出された後に、
	 * その全情報をRNSContextへセットし、RNSContextを直接返すようにしないと 名前空間マッピングの推移情報を保持できない。
	 */
	public RNSContext rGetRNSContext();
}
