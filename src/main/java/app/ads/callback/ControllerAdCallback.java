/*
 * Callbacks an AdController uses to report load success or failure, closing and showing to its
 * owner.
 */
package app.ads.callback;

import com.synovan.adapters.AdapterBase;
import com.jh.controllers.AdController;

import java.util.HashMap;

public interface ControllerAdCallback {
	public void onAdLoadSuccess(AdController controller);
	public void onAdLoadFail(String msg,AdController controller);
	public void onAdClose(AdController controller);
	public void onShowController(AdController controller);
	/**
	 * Asks the owner for other prices keyed by string, given the controller and one of its
	 * adapters.
	 */
	public HashMap<String,Double> getOtherSecondPriceMap(AdController controller,AdapterBase adapter);
    public void onVideoStateCallBack();
}
