/*
 * Chooses the XML-RPC serializer for outgoing values: PartialTimestamp objects, and Sets the
 * default factory cannot handle, go through Java serialization, and all other values keep the
 * default lookup.
 */
package us.torvilin.remote.drmaa.common.communication;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcController;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.serializer.SerializableSerializer;
import org.apache.xmlrpc.serializer.TypeSerializer;
import org.apache.xmlrpc.serializer.TypeSerializerImpl;
import org.ggf.drmaa.PartialTimestamp;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

@SuppressWarnings("serial")
public class ExtendedTypeFactory extends TypeFactoryImpl {

	private static final transient TypeSerializerImpl SET_SERIALIZER = new SerializableSerializer() {
		@Override
		public void write(ContentHandler pHandler, Object pObject) throws SAXException {
			// Copying into a HashSet gives Java serialization an object it can write; values that
			// are already Serializable pass through untouched.
			if (!(pObject instanceof Serializable)) {
				pObject = new HashSet<Object>((Set<?>) pObject);
			}
			super.write(pHandler, pObject);
		}
	};

	public ExtendedTypeFactory(XmlRpcController pController) {
		super(pController);
	}

	@SuppressWarnings("unchecked")
	@Override
	public TypeSerializer getSerializer(XmlRpcStreamConfig pConfig, Object pObject) throws SAXException {
		TypeSerializer result = super.getSerializer(pConfig, pObject);
		// && binds tighter than ||, so a PartialTimestamp always takes this serializer, while a
		// Set takes it only when the default lookup returned null.
		return pObject instanceof PartialTimestamp || result == null && pObject instanceof Set
				? ExtendedTypeFactory.SET_SERIALIZER : result;
	}
}
