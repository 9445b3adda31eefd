package io.promind.adapter.facade.gson;

import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_foldercontent.ICONTENTFolderContent;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.BASECustomFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.BASECustomFieldValueImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.CCMItemTypeImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

/**
 * The Gson instances the program reads and writes its JSON with.
 */
public class GsonCockpit {

	/**
	 * A Gson with the default settings; the adapter interfaces that adapter objects refer to are read as
	 * their plain data classes.
	 */
	public static Gson createDefault() {
		GsonBuilder builder = new GsonBuilder();
		readAs(builder, ICCMItemType.class, CCMItemTypeImpl.class);
		readAs(builder, IBASECustomField.class, BASECustomFieldImpl.class);
		readAs(builder, IBASECustomFieldValue.class, BASECustomFieldValueImpl.class);
		readAs(builder, ICONTENTFolderContent.class, CONTENTDocumentImpl.class);
		readAs(builder, io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument.class, CONTENTDocumentImpl.class);
		return builder.create();
	}

	private static <I> void readAs(GsonBuilder builder, Class<I> type, Class<? extends I> implementation) {
		builder.registerTypeAdapter(type, (JsonDeserializer<I>) (json, typeOfT, context) -> context.deserialize(json, implementation));
	}

	/** The default Gson that also reads loosely formed JSON (unquoted names and values, ...). */
	public static Gson createDefaultLenient() {
		return createDefault().newBuilder().setLenient().create();
	}

	/** A Gson that writes indented JSON. */
	public static Gson createDefaultPrettyPrint() {
		return new GsonBuilder().setPrettyPrinting().create();
	}

	/** The object as JSON, written with the default settings. */
	public static String toJson(Object object) {
		return createDefault().toJson(object);
	}
}
