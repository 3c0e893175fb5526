package unnamed;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a record of the host: it holds the values it is given, its dictionary and
 * metadata.
 */
public class Record {

	public int id;
	public int groupId;
	public int referenceId;
	public String name;
	public String siteNodePath;
	public boolean displayedInTopView;
	public boolean displayedByDefault;
	public boolean displayedInPovView;
	public boolean displayedIn3d;
	public boolean pickingContributor;
	public boolean commentEditingAllowed;
	public Date creationDate = new Date();
	public Date lastModifiedDate;
	public int creatorId;
	public String creatorName;
	public String hyperlink;
	public String comments;
	public Metadata metadata = new Metadata();
	public String attachedFile;
	public String specificData;
	public String sourceLocatorName;
	public int classId;
	public DataDictionary dictionary;

	public int getId() {
		return id;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getReferenceId() {
		return referenceId;
	}

	public String getName() {
		return name;
	}

	public String getSiteNodePath() {
		return siteNodePath;
	}

	public boolean isDisplayedInTopView() {
		return displayedInTopView;
	}

	public boolean isDisplayedByDefault() {
		return displayedByDefault;
	}

	public boolean isDisplayedInPovView() {
		return displayedInPovView;
	}

	public boolean isDisplayedIn3d() {
		return displayedIn3d;
	}

	public boolean isPickingContributor() {
		return pickingContributor;
	}

	public boolean isCommentEditingAllowed() {
		return commentEditingAllowed;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getHyperlink() {
		return hyperlink;
	}

	public String getComments() {
		return comments;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public String getAttachedFile() {
		return attachedFile;
	}

	public String getSpecificData() {
		return specificData;
	}

	public String getSourceLocatorName() {
		return sourceLocatorName;
	}

	public int getClassId() {
		return classId;
	}

	/**
	 * A record's named values.
	 */
	public static class Metadata {
		public final Map<String, String> values = new LinkedHashMap<>();

		/**
		 * @return the values as key=value lines
		 */
		public String serialize() {
			StringBuilder out = new StringBuilder();
			values.forEach((k, v) -> out.append(k).append('=').append(v).append('\n'));
			return out.toString();
		}
	}
}
