package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's bid token listener (see Moloco). */
public interface MolocoBidTokenListener {
    void onBidTokenResult(String bidToken, MolocoAdError.ErrorType errorType);
}
