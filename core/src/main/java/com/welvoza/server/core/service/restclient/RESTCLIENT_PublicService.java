package com.welvoza.server.core.service.restclient;

import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;

import io.promind.adapter.facade.model.help.Help;

import org.springframework.stereotype.Service;

/**
 * The public service ($restclient) for calls to other servers' REST interfaces; the parts reach it by
 * name and add their calls.
 */
@Service("restclient_PublicService")
public class RESTCLIENT_PublicService extends CockpitPublicServiceBase {

	private static final long serialVersionUID = 1L;

	@Override
	public Help getHelp() {
		return null;
	}
}
