package io.promind.adapter.facade.model.apps.dtxapp;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of converting a stored object through a transfer profile: the converted object (with the
 * custom field values the profile gives) and the source object as the clients see it.
 */
public class DTX_ClientConverted<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T convertedInstance;
	private T sourceInstance;
	private List<IDTXTransferAttrMetadata> transferProfileEntryList = new ArrayList<>();

	public T getConvertedInstance() {
		return convertedInstance;
	}

	public void setConvertedInstance(T convertedInstance) {
		this.convertedInstance = convertedInstance;
	}

	public T getSourceInstance() {
		return sourceInstance;
	}

	public void setSourceInstance(T sourceInstance) {
		this.sourceInstance = sourceInstance;
	}

	/** What the transfer profile entries did to each field, for the client to write. */
	public List<IDTXTransferAttrMetadata> getTransferProfileEntryList() {
		return transferProfileEntryList;
	}

	public void setTransferProfileEntryList(List<IDTXTransferAttrMetadata> transferProfileEntryList) {
		this.transferProfileEntryList = transferProfileEntryList;
	}
}
