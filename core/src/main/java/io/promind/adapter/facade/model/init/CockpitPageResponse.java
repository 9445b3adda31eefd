package io.promind.adapter.facade.model.init;

import io.promind.adapter.facade.model.ObjectRef;

import java.io.Serializable;

/**
 * What a page of the client is started with: its title and the logo of its top bar and its background image.
 */
public class CockpitPageResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private ObjectRef topbarlogo;

	private ObjectRef backgroundimage;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ObjectRef getTopbarlogo() {
		return topbarlogo;
	}

	public void setTopbarlogo(ObjectRef topbarlogo) {
		this.topbarlogo = topbarlogo;
	}

	public ObjectRef getBackgroundimage() {
		return backgroundimage;
	}

	public void setBackgroundimage(ObjectRef backgroundimage) {
		this.backgroundimage = backgroundimage;
	}
}
