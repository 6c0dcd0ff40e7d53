/*
 * Jackson deserializer for Void targets that consumes whatever JSON value is present and yields
 * null, so such a property is read without failing.
 */
package com.belremex.sdk.android.services.ext;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class VoidDeserializer extends StdDeserializer<Void>
{

    public VoidDeserializer()
    {
        super(Void.class);
    }

    public VoidDeserializer(Class<?> vc)
    {
        super(vc);
    }

    @Override
    public Void deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException
    {
        // Any object or array value is skipped so its nested tokens are consumed here.
        p.skipChildren();
        // Void has no instances, so null is the only possible result.
        return null;
    }
}
