package io.promind.communication.facade.data;

/**
 * A group in a REST answer, known by its item identifier and shown with a title.
 */
public interface ICockpitResultGroup {

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	String getTitle();

	void setTitle(String title);
}
