package com.calnoto.mycloud.client.base.serializer;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.internal.map.MapperFactory;

/**
 * Turns actions into JSON text and back. The route (the JsonSimple table or the Jackson subtypes)
 * is chosen by the action name: from the object when writing, from the text when reading.
 */
public class JsonSerializer {

	public ActionRequest deserializeRequest(final String json) throws SerializeException {
		// The text is read twice: first for its action name, which picks the mapper, then in full
		// by that mapper.
		return MapperFactory.createJsonMapper(MapperFactory.getActionName(json)).demapRequest(json);
	}

	public ActionResponse deserializeResponse(final String json) throws SerializeException {
		return MapperFactory.createJsonMapper(MapperFactory.getActionName(json)).demapResponse(json);
	}

	/**
	 * A request that cannot be written is a programming error, so it is thrown unchecked.
	 */
	public String serializeRequest(final ActionRequest request) {
		try {
			// The request's name must be set before writing, because it selects the mapper.
			return MapperFactory.createJsonMapper(request.getName()).mapRequest(request);
		} catch (SerializeException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Unlike serializeRequest, a failure here stays a checked SerializeException.
	 */
	public String serializeResponse(final ActionResponse response) throws SerializeException {
		return MapperFactory.createJsonMapper(response.getName()).mapResponse(response);
	}
}
