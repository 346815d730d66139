package com.norrira.mycellcom.datastore;

import com.calnoto.mycloud.client.mobile.domain.WapLink;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>WapLinkStore</code> class represents an index over a tree of WAP
 * links, keyed by link id.
 */
public class WapLinkStore {

	/**
	 * Lazily created without synchronization, so the first getInstance call must not race between
	 * threads.
	 */
	private static WapLinkStore instance;

	private Map<String, WapLink> linkIndex;

	private WapLink rootLink;

	private void indexLink(WapLink wapLink) {
		// A repeated link id overwrites the earlier link; a cycle among children would recurse
		// without end.
		linkIndex.put(wapLink.getLinkId(), wapLink);
		for (WapLink child : wapLink.getChildren()) {
			indexLink(child);
		}
	}

	public static WapLinkStore getInstance() {
		if (instance == null) {
			instance = new WapLinkStore();
		}
		return instance;
	}

	public WapLink getRootLink() {
		return rootLink;
	}

	public WapLink getLink(String linkId) {
		return linkIndex.get(linkId);
	}

	public void setRootLink(WapLink rootLink) {
		this.rootLink = rootLink;
		// A new index replaces the old one, so links from an earlier tree are no longer reachable.
		linkIndex = new HashMap<String, WapLink>();
		// A null root throws here, after rootLink and the empty index were already set.
		indexLink(rootLink);
	}

	public boolean isLoaded() {
		/*
		 * The link index only exists once a root link has been set.
		 */
		return linkIndex != null;
	}
}
