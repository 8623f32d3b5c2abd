/*
 * Lets XML-RPC method parameters declared as Set take decoded values unchanged, and hands every
 * other parameter class to the default converter lookup.
 */
package us.torvilin.remote.drmaa.common.communication;

import java.util.Set;

import org.apache.xmlrpc.common.TypeConverter;
import org.apache.xmlrpc.common.TypeConverterFactoryImpl;

/**
 * Extended with Set support type converter factory
 * 
 */
@SuppressWarnings("serial")
public class ExtendedTypeConverterFactory extends TypeConverterFactoryImpl {

	private static final transient TypeConverter SET_CONVERTER = new TypeConverter() {

		public boolean isConvertable(Object pObject) {
			return pObject == null || pObject instanceof Set;
		}

		public Object convert(Object pObject) {
			return pObject;
		}

		public Object backConvert(Object result) {
			return result;
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public TypeConverter getTypeConverter(Class pClass) {
		// isAssignableFrom is true for Set and for its supertypes, such as Collection or Object,
		// so those parameter types also get the pass-through converter.
		if (pClass.isAssignableFrom(Set.class)) {
			return ExtendedTypeConverterFactory.SET_CONVERTER;
		}
		return super.getTypeConverter(pClass);
	}
}
