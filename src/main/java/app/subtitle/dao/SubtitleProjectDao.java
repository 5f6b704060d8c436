package app.subtitle.dao;

import app.model.SubtitleProjectData;

import java.util.List;

/**
 * Data access for saved subtitle projects; SubtitleProjectDaoImpl is the Room implementation.
 */
public interface SubtitleProjectDao {

    List<SubtitleProjectData> getAllProjects();
}
