package io.promind.communication.facade.result;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.List;

/**
 * What a call hands back beside its result: form actions to run after it (notifications, …).
 */
public interface IMapResult<T> {

	void addPostFormActions(CockpitFormAction action);

	List<CockpitFormAction> getPostFormActions();
}
