package app.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Model class representing a Subtitle project data
 * @property projectId Project id
 * @property projectName Name of the project
 * @property videoUri Uri string of media file
 * @property langCode Language code of subtitle
 * @property subtitleFileName Name of subtitle file
 * @property mimeType Type of media file
 * @property subtitleUri Uri string of srt file
 */
public final class SubtitleProjectData {

    public int projectId;

    public String projectName;

    public String videoUri;

    public String langCode;

    public String subtitleFileName;

    public String mimeType;

    public String subtitleUri;

    /**
     * All fields come from the arguments. Bit 0x40 of mask marks subtitleUri as defaulted, and then
     * it starts out null.
     */
    public SubtitleProjectData(int projectId, String projectName, String videoUri, String langCode, String subtitleFileName, String mimeType, String subtitleUri, int mask) {
        int defaultsMask = mask & 0x40;
        this.projectId = projectId;
        this.projectName = projectName;
        this.videoUri = videoUri;
        this.langCode = langCode;
        this.subtitleFileName = subtitleFileName;
        this.mimeType = mimeType;
        this.subtitleUri = defaultsMask != 0 ? null : subtitleUri;
    }

    public SubtitleProjectData(int projectId, String projectName, String videoUri, String langCode, String subtitleFileName, String mimeType, String subtitleUri) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.videoUri = videoUri;
        this.langCode = langCode;
        this.subtitleFileName = subtitleFileName;
        this.mimeType = mimeType;
        this.subtitleUri = subtitleUri;
    }

    /**
     * Only the same instance, or another SubtitleProjectData whose id and six string fields all
     * match, counts as equal. subtitleUri is compared too.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SubtitleProjectData) {
                SubtitleProjectData data = (SubtitleProjectData) other;
                if (projectId == data.projectId && Intrinsics.areEqual(projectName, data.projectName) && Intrinsics.areEqual(videoUri, data.videoUri)
                        && Intrinsics.areEqual(langCode, data.langCode) && Intrinsics.areEqual(subtitleFileName, data.subtitleFileName)
                        && Intrinsics.areEqual(mimeType, data.mimeType) && Intrinsics.areEqual(subtitleUri, data.subtitleUri)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the same seven fields as equals, so equal objects hash alike. A null field counts as 0.
     */
    @Override
    public int hashCode() {
        // Each step adds a field and multiplies by 31. For example, id 1 with every string null
        // gives 31^6 = 887,503,681. Larger values wrap on int overflow.
        int result = projectId * 31;
        result = (result + (projectName != null ? projectName.hashCode() : 0)) * 31;
        result = (result + (videoUri != null ? videoUri.hashCode() : 0)) * 31;
        result = (result + (langCode != null ? langCode.hashCode() : 0)) * 31;
        result = (result + (subtitleFileName != null ? subtitleFileName.hashCode() : 0)) * 31;
        result = (result + (mimeType != null ? mimeType.hashCode() : 0)) * 31;
        return result + (subtitleUri != null ? subtitleUri.hashCode() : 0);
    }

    /**
     * Fields appear in declaration order. A null field prints as "null".
     */
    @Override
    public String toString() {
        return new StringBuilder("SubtitleProjectData(projectId=").append(projectId).append(", projectName=").append(projectName)
                .append(", videoUri=").append(videoUri).append(", langCode=").append(langCode)
                .append(", subtitleFileName=").append(subtitleFileName).append(", mimeType=").append(mimeType)
                .append(", subtitleUri=").append(subtitleUri).append(")").toString();
    }
}
