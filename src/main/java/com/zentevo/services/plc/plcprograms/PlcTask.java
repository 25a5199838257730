package com.zentevo.services.plc.plcprograms;

import com.zentevo.services.plc.plcprograms.utils.PlcProgramsResources;

import java.util.Objects;

/**
 * Cette classe represente une tâche. Une PlcTask peut contenir une ou
 * plusieurs PlcSection.
 */

public class PlcTask implements Comparable<PlcTask> {

    public static final String ID_TASK = "Task";
    public static final String ID_EVENTS = "Events";

    private String id = null;
    private String taskType = null;
    private String title = null;

    /**
     * Constructeur d'une Task.
     *
     * @param id       nom de la Task.
     * @param taskType type de la Task.
     */
    public PlcTask(String id, String taskType) {
        super();
        this.id = id;
        this.taskType = taskType;
    }

    /**
     * Retourne l'identifiant de la Task (nom de la task).
     */
    public String getId() {
        return id;
    }

    /**
     * Checks the task type, not the id. PlcProgram sets both to "Events" for event tasks.
     */
    public boolean isEvents() {
        return ID_EVENTS.equals(taskType);
    }

    public int compareTo(PlcTask other) {
        int rc = 0;
        // Orders by id only, in reverse, so tasks with the same id are equal whatever their type.
        // For example, "Mast" against "Fast" gives -(77 - 70) = -7, so "Mast" sorts first.
        rc = -this.getId().compareTo(other.getId());

        return rc;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PlcTask) {
            int c = this.compareTo((PlcTask) o);
            if (c == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Agrees with equals: the id alone.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }

    /*
     * Retourne le libellé de la tâche tel qu'il est affiché. Si aucune
     * ressource n'existe pour cette tâche, l'identifiant est utilisé.
     */
    @Override
    public String toString() {

        String ref = null;

        // The title is cached on first use and looked up under the full class name plus "." plus
        // the id. It falls back to the id when the lookup returns the key itself.
        if (title == null) {

            // rechercher si une clé qui correspond ?
            // si oui
            // la clé est composée du nom de la classe et de l'ID
            // si non
            // la valeur à retourner : nom de l'Id

            StringBuffer buffer = new StringBuffer(this.getClass().getName());
            buffer.append(".");
            buffer.append(this.getId());
            ref = buffer.toString();

            title = PlcProgramsResources.getString(ref);
            if (ref.equals(title)) {
                title = this.getId();
            }
        }
        return title;
    }
}
