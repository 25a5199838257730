package com.zentevo.services.plc.plcprograms;

import com.zentevo.services.plc.plcprograms.utils.PlcProgramsResources;

import java.util.Objects;

/**
 * Cette classe represente les types de section d'une PlcTask. Une PlcTask peut
 * contenir une ou plusieurs PlcSection
 */
public class PlcSection implements Comparable<PlcSection> {

    /**
     * "Evt" and "Timer" are the static event ids. "IO_Event" and "TimerEvent" are their dynamic
     * counterparts.
     */
    public static final String ID_SECTION = "section";
    public static final String ID_SRSECTION = "SR";
    public static final String ID_IOEVENT = "Evt";
    public static final String ID_TIMER = "Timer";
    public static final String ID_IOEVENT_DYNAMIC = "IO_Event";
    public static final String ID_TIMER_DYNAMIC = "TimerEvent";

    private String id = null;
    private String taskName = null;
    private String title = null;

    /**
     * Constructeur d'une instance de PlcSection.
     *
     * @param id le nom de la section.
     */
    public PlcSection(String id, String taskName) {
        super();
        // The id is required because comparison and toString use it. The task name must also be
        // non-null before compareTo is called.
        if (id == null) {
            throw new NullPointerException(
                    "Id mustn't be null for plcSection!!");
        }
        this.id = id;
        this.taskName = taskName;
    }

    /**
     * Retourne l'identifiant du PlcSection (nom de la section).
     */
    public String getId() {
        return id;
    }

    /**
     * Fait il reference a un Event (correspond aux section d'IO_Event ou
     * TimerEvent
     */
    public boolean isEvent() {
        if (id.equals(ID_IOEVENT) || id.equals(ID_TIMER)
                || id.equals(ID_IOEVENT_DYNAMIC)
                || id.equals(ID_TIMER_DYNAMIC)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Retourne le nom de la tâche affiliée à ce PlcSection.
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * Orders by task name, then section id. equals agrees, so sections are unique per task and id.
     */
    public int compareTo(PlcSection other) {
        int rc = 0;
        rc = this.getTaskName().compareTo(other.getTaskName());
        if (rc == 0) {
            rc = this.getId().compareTo(other.getId());
        }

        return rc;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PlcSection) {
            int c = this.compareTo((PlcSection) o);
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
     * Agrees with equals: task name and id.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getTaskName(), getId());
    }

    /*
     * Retourne le libellé de la section tel qu'il est affiché. Si aucune
     * ressource n'existe pour cette section, l'identifiant est utilisé.
     */
    @Override
    public String toString() {

        String ref = null;

        // The title is computed once and cached. The resource key is the full class name plus "."
        // plus the id, for example
        // "com.zentevo.services.plc.plcprograms.PlcSection.SR". A lookup that returns
        // the key unchanged counts as no resource, so the id is shown instead.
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
