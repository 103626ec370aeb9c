/*
 * Reads and writes saved-card data in the private "zingpaysdk" preferences file. One entry holds
 * the key list, and each card sits under its own key. Writes use apply, so they return before
 * reaching disk.
 */
package vn.ralravel.pay.zmpsdk.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
	private static final String MAPPED_CARD_LIST = "zpw_mapped_card_list";
	private static SharedPreferencesManager _object;

	public static SharedPreferencesManager getInstance() {
		if (_object == null) {
			_object = new SharedPreferencesManager();
		}
		return _object;
	}

	private SharedPreferences getPreferences() {
		return GlobalData.getApplication().getSharedPreferences("zingpaysdk", Context.MODE_PRIVATE);
	}

	public String getCreditCardChannelConfig() {
		// With MAP_CARD this reads zingpaysdk_conf_gwinfo_channel_creditcard_map_card.
		return GlobalData.getStringResource("zingpaysdk_conf_gwinfo_channel_creditcard_" + GlobalData.transactionType.name().toLowerCase());
	}

	public String getMappedCardKeyList() {
		// Null until a list has been stored.
		return getPreferences().getString(MAPPED_CARD_LIST, null);
	}

	public void setMappedCardList(String pKeyList) {
		getPreferences().edit().putString(MAPPED_CARD_LIST, pKeyList).apply();
	}

	public void setMappedCard(String pKey, String pJson) {
		getPreferences().edit().putString(pKey, pJson).apply();
	}
}
