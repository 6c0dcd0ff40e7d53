package com.belremex.sdk.android.domain.assignment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body returned when an assignment is created or updated. Callers only need to know that the call
 * succeeded, so no field of the answer is kept and every field the server sends is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateAssignmentResponse
{
}
