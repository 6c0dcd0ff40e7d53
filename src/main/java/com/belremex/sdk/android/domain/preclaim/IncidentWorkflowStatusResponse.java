package com.belremex.sdk.android.domain.preclaim;

import java.io.Serializable;

/**
 * Reply to an incident workflow status request, as PreclaimHandler names it; no handler is set,
 * so none is ever made or read.
 */
public class IncidentWorkflowStatusResponse implements Serializable {
}
