package com.welvoza.server.core.service.expr;

import com.welvoza.server.core.domain.module_1_1.system.base.base_datacontainer.BASE_DataContainer;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_datacontainer.IBASE_DataContainer;
import com.welvoza.server.core.repository.module_1_1.system.base.base_datacontainer.BASE_DataContainerRepository;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitDataContainerDump;
import io.promind.adapter.facade.model.help.Help;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps data (e.g. the variables of a process execution) in data containers of an object ($basedata).
 */
@Service("basedata_PublicService")
public class BASEDATA_PublicService extends CockpitPublicServiceBase {

	private static final long serialVersionUID = 1L;

	@Autowired
	private transient BASE_DataContainerRepository bASE_DataContainerRepository;

	@Override
	public Help getHelp() {
		return new Help("basedata", "Datencontainer", "Speichert Daten zu Objekten", "Data containers", "Keeps data of objects");
	}

	/**
	 * Stores the dump as JSON in a new data container of the object forObjId, named nameDE/nameEN,
	 * from the source dataSourceId (e.g. an execution store) with the source's key and detail.
	 */
	public IBASE_DataContainer dumpToContainer(String dataSourceId, String dataSourceKey, String dataSourceDetail, String forObjId, String nameDE,
			String nameEN, CockpitDataContainerDump dump) {
		BASE_DataContainer container = bASE_DataContainerRepository.getNew();
		container.setForObjId(forObjId);
		container.setDataSourceId(dataSourceId);
		container.setDataSourceKey(dataSourceKey);
		container.setDataSourceDetail(dataSourceDetail);
		container.setSubjectMLString_de(nameDE);
		container.setSubjectMLString_en(nameEN);
		container.setDataset(GsonCockpit.createDefault().toJson(dump));
		return bASE_DataContainerRepository.save(container);
	}
}
