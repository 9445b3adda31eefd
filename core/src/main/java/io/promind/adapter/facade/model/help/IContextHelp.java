package io.promind.adapter.facade.model.help;

/**
 * A service that describes its own methods as help.
 */
public interface IContextHelp {

	Help getHelp();
}
