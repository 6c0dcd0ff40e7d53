package com.belremex.sdk.android.common.config;

import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;

/**
 * VIN decoding. Every overload reports back through OnVinDecode with the possible matches or an
 * error.
 */
public interface VinDecodeHandler {
    public interface OnVinDecode {
        /**
         * Either vehicleMatches or error describes the outcome; callers should check both.
         */
        void onDecode(PotentialVehicleMatches vehicleMatches, MessageAndTitle error);
    }

    /**
     * Given the specified parameters, attempt to decode the vin.
     * @param vin The vin to be decoded
     * @param shouldVINDecodeLookup Whether to check the system api for more accurate match
     * @param onVinDecode The vin decode result provider
     * @throws Exception An exception if there is an error
     */
    void decode(String vin, boolean shouldVINDecodeLookup, OnVinDecode onVinDecode) throws Exception;

    /**
     * Given the specified parameters, attempt to decode the vin.
     * @param vin The vin to be decoded
     * @param shouldVINDecodeLookup Whether to check the system api for more accurate match
     * @param onVinDecode The vin decode result provider
     * @param stateMismatch Whether mismatch is allowed
     * @throws Exception An exception if there is an error
     */
    void decode(String vin, boolean shouldVINDecodeLookup, OnVinDecode onVinDecode, boolean stateMismatch) throws Exception;
    /**
     * This overload takes neither the lookup flag nor the mismatch flag, so the implementation
     * chooses its own defaults for them.
     */
    void decode(String vin, OnVinDecode onVinDecode) throws Exception;
}
