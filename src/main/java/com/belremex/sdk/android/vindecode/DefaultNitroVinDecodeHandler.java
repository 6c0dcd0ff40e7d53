/*
 * Implements VinDecodeHandler on top of the Nitro VIN decode client. It converts Nitro's
 * ContentResponse-wrapped vehicles into the same PotentialVehicleMatches and SelectedVehicleInfo
 * DTOs that the CCC handler produces. Each result arrives through a single OnVinDecode.onDecode
 * call, with either matches or a MessageAndTitle error. Unlike the CCC handler, the flag argument
 * has no effect, and the manual-capture overload does nothing.
 */
package com.belremex.sdk.android.vindecode;

import android.content.Context;

import com.belremex.sdk.android.common.config.VinDecodeHandler;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.domain.VindecodeResponceVehicleInfo;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.dto.SelectedVehicleInfo;
import com.belremex.sdk.android.services.callback.BaseNitroRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.services.rest.helper.ServiceHelper;
import com.belremex.sdk.android.services.rest.request.VinDecodeRequest;
import com.belremex.sdk.android.services.rest.response.ContentResponse;
import com.belremex.sdk.android.services.rest.response.VinDecodeResponse;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

public class DefaultNitroVinDecodeHandler implements VinDecodeHandler {

    private final NitroVinDecodeClientService service;
    private final Context context;

    public DefaultNitroVinDecodeHandler(Context context){
        this.context = context;
        this.service = new NitroVinDecodeClientService(ENVFactory.getInstance(context).SHARED_ENV);
    }


    @Override
    public void decode(String vin, OnVinDecode onVinDecode) throws Exception {
        // Passes flag true, but the three-argument overload ignores flag either way.
        decode(vin, true, onVinDecode);
    }

    @Override
    public void decode(String vin, boolean flag, OnVinDecode onVinDecode) throws Exception {
        // The request object is built only to hold the VIN, which is later copied into each match.
        // The service call itself receives the raw VIN string.
        final VinDecodeRequest request = new VinDecodeRequest();
        request.setVin(vin);

        callVinDecodeService(vin, onVinDecode, request);
    }
    /**
     * The body is empty, so onVinDecode is never called through this overload.
     */
    @Override
    @Deprecated
    public void decode(String vin, boolean flag, OnVinDecode onVinDecode, boolean manualDecode) throws Exception {
        //deprecated
    }

    private void callVinDecodeService(final String vinReq, final OnVinDecode onVinDecode, final VinDecodeRequest request) throws Exception {
        // Only the VIN string is sent. The VinDecodeRequest is not passed to the service.
        service.vindecode(vinReq, new BaseNitroRequestCallback<VinDecodeResponse>() {
            @Override
            public void onSuccess(ContentResponse<VinDecodeResponse> response) {
                // The vehicles sit inside the ContentResponse wrapper, so each level is
                // null-checked. A missing or empty list falls through to the error branch.
                if (response!=null && response.getContent()!=null
                        && response.getContent().getVehicles()!=null && !response.getContent().getVehicles().isEmpty())
                {
                    // Must convert Nitro response to CCC API VIN Decode DTOs
                    PotentialVehicleMatches matches = new PotentialVehicleMatches();

                    //Copy each item in the list
                    matches.setInfos(new ArrayList<SelectedVehicleInfo>());
                    for(VindecodeResponceVehicleInfo r: response.getContent().getVehicles()) {
                        SelectedVehicleInfo vinfo = new SelectedVehicleInfo();
                        // The VIN comes from the request, whereas the CCC handler takes it from
                        // the response.
                        vinfo.setVin(request.getVin());
                        vinfo.setModel(r.getModel());
                        vinfo.setMakeDesc(r.getMakeDescription());
                        // Only VIN, model, make and year are filled in. Trim, display model and
                        // body type code stay unset in these matches.
                        vinfo.setYear(r.getYear());
                        matches.getInfos().add(vinfo);
                    }

                    //pass the vehicles back out via the callback
                    onVinDecode.onDecode(matches, null);

                }
                else{
                    //means that we were unable to find a potential vehicle match
                    MessageAndTitle errParsedNotEmpty  = new MessageAndTitle();
                    errParsedNotEmpty.setTitle(context.getString(com.belremex.sdk.android.common.R.string.unable_to_complete_request_title));
                    // lastErrMsg is read from the outer wrapper. Without it, the message names the
                    // requested VIN.
                    errParsedNotEmpty.setMessage((response != null && response.getLastErrMsg() != null)?response.getLastErrMsg():"No vehicle found for VIN "+vinReq);
                    onVinDecode.onDecode(null, errParsedNotEmpty);
                }
            }

            @Override
            public void onFailure(ContentResponse<String> response, int i, Throwable t) {
                // On failure the body is parsed as a ContentResponse<String>, and ServiceHelper
                // turns it into a message together with the status code and the throwable.
                MessageAndTitle parsedErResponse = ServiceHelper.asMessage(context, response, i, t);
                onVinDecode.onDecode(null, parsedErResponse);
            }

            @Override
            public TypeReference<ContentResponse<VinDecodeResponse>> getSuccessTypeReference() {
                // The TypeReference keeps the nested generic type
                // ContentResponse<VinDecodeResponse> available for deserializing the success body.
                return new TypeReference<ContentResponse<VinDecodeResponse>>() {};
            }
        });
    }
}
