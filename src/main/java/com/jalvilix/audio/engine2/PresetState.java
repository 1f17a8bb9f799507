package com.jalvilix.audio.engine2;

import com.jalvilix.audio.QueueEntry;
import com.jalvilix.audio.session.AudioSession;

/**
 * Step grid whose default and extra data are read from and written to a host program.
 */
public class PresetState extends StepGrid
{
    /**
     * Saved default and extra arrays for restoreBackup; a null backupW means no backup is held.
     */
    byte[] backupW;
    byte[] backupX;
    public AudioSourceGroup group;

    /**
     * Creates a preset state bound to the given host.
     *
     * @param host       the host to attach
     */
    public PresetState(int paramCount, int maxSteps, AudioSourceGroup host)
    {
        super(paramCount, maxSteps, 3, 0);

        this.group = host;
        this.context = AudioSession.panel.eventPool;
    }

    public void release()
    {
        group = null;
    }

    // ===== StepGrid override =====

    @Override
    public void updateAfterEdit()
    {
        // Push default data to the host
        for (int p = 0; p < depth; p++)
        {
            // This also pushes bytes 1 and 2, which refreshData fills from the tempo rather than
            // from the host.
            group.setParameter(p, defaultData[p]);
        }

        // Push extra data to the host
        for (int p = 0; p < length; p++)
        {
            group.setStaticParameter(p, extraData[p]);
        }
    }

    @Override
    public void refreshData()
    {
        // Host parameters into defaults; bytes 1 and 2 hold the tempo times ten
        if (defaultData != null)
        {
            for (int i = 0; i < depth; i++)
            {
                switch (i)
                {
                    case 1:
                        // The tempo times ten is stored little-endian: a tempo of 120.0 gives
                        // 1200, so byte 1 is 0xB0 (-80) and byte 2 is 0x04.
                        short timingCode = (short) (AudioSession.panel.getTempo() * 10);
                        defaultData[1] = (byte) (timingCode & 0xFF);
                        defaultData[2] = (byte) ((timingCode >>> 8) & 0xFF);
                        continue;

                    case 2:
                        // Byte 2 was already written together with byte 1.
                        continue;

                    default:
                        defaultData[i] = group.getParameter(i);
                }
            }
        }

        // Static parameters into extra data
        if (extraData != null)
        {
            for (int i = 0; i < length; i++)
            {
                extraData[i] = group.getStaticParameter(i);
            }
        }
    }

    @Override
    public void allocateData()
    {
        defaultData = new byte[depth];
        defaultData[0] = 0;
        // -128 in both bytes marks the tempo as unset; together they read as the short -32640 that
        // sendChanges and sendDelta skip.
        defaultData[1] = -128;
        defaultData[2] = -128;
    }

    @Override
    public void allocateExtra()
    {
        extraData = new byte[length];
    }

    // ===== Backup =====

    private void saveBackup()
    {
        // The backup takes the host's current values, so it captures what the host held just
        // before the copy.
        refreshData();

        // The arrays are kept by reference, so the backup stays valid only because copyFrom and
        // allocateData replace the arrays instead of writing into them.
        backupW = defaultData;
        backupX = extraData;
    }

    private boolean restoreBackup()
    {
        boolean restored = false;

        if (backupW != null)
        {
            defaultData = backupW;
            extraData = backupX;

            clearBackup();

            restored = true;
        }

        return restored;
    }

    /** Restore saved values and apply them to the host. */
    public void restoreAndApply()
    {
        if (restoreBackup())
        {
            ensureAndPush();
            applyAll();
        }
    }

    /** Capture current values as backup if none exists, then copy and apply the given state. */
    public void backupAndCopyFrom(PresetState src)
    {
        // Only the first copy after a restore is backed up, so repeated previews return to the
        // state from before the first one.
        if (backupW == null) saveBackup();
        copyFrom(src, true);
    }

    public void clearBackup()
    {
        backupW = null;
        backupX = null;
    }

    // ===== State =====

    /**
     * Copy parameter values from another instance.
     * A null source resets this instance. Optionally applies to the host.
     */
    public void copyFrom(PresetState src, boolean apply)
    {
        if (src == null)
        {
            // Reset this instance
            resetState(apply);
        }
        else
        {
            // Copy host parameter data
            if (src.defaultData != null)
            {
                // The source's arrays are copied, so editing them in place changes only this
                // instance.
                defaultData = src.defaultData.clone();
            }
            else
            {
                allocateData();
            }

            // Copy static parameter data
            if (src.extraData != null)
            {
                extraData = src.extraData.clone();
            }
            else
            {
                allocateExtra();
            }

            if (apply)
            {
                ensureAndPush();
                applyAll();
            }
        }
    }

    /** Reset host and static parameters to default values, optionally applying. */
    public void resetState(boolean apply)
    {
        allocateData();
        allocateExtra();

        if (apply)
        {
            ensureAndPush();
            applyAll();
        }
    }

    // ===== Transport =====

    /** Ensure default and extra data are allocated, then push them to the host. */
    public void ensureAndPush()
    {
        if (defaultData == null) allocateData();
        if (extraData == null) allocateExtra();

        updateAfterEdit();
    }

    public void restoreOrRead()
    {
        if (!restoreBackup())
        {
            refreshData();
        }
    }

    // ===== Parameter queue =====

    void sendChanges(QueueEntry mark, int scanRow, int scanCol, boolean clear)
    {
        // Begin a batch when clearing, otherwise end it
        if (clear)
        {
            // A clear call begins a batch, and any other call ends one.
            context.releaseInactive();
        }
        else
        {
            context.releaseInactiveFresh();
        }

        // Stop if the coordinates are out of bounds
        if (scanRow < 0 || scanRow >= cells.length) return;
        StepSequence[] row = cells[scanRow];
        if (row == null || scanCol < 0 || scanCol >= row.length) return;

        // Queue an event for each set parameter of the step
        StepSequence seq = row[scanCol];
        int ownerId = AudioSession.panel.ownerId;

        for (int p = 0, n = seq.values.length; p < n; p++)
        {
            switch (p)
            {
                case 1:
                {
                    // Parameters 1 and 2 form one short value
                    short val = seq.readShort(p);
                    // -32640 is both bytes -128 read as one short, which means the tempo is unset.
                    if (val != -32640)
                    {
                        ParamEvent msg = (ParamEvent) context.acquire();
                        msg.type = 4;
                        msg.param = p;
                        msg.value = val;
                        msg.slot = ownerId;

                        mark.events.add(msg);
                    }
                    continue;
                }

                case 2:
                    continue;
            }

            byte val = seq.values[p];
            if (val != -128)
            {
                // Each set value is published to the panel before its event is queued.
                AudioSession.panel.publishParam(p, val, scanRow, scanCol);

                ParamEvent msg = (ParamEvent) context.acquire();
                msg.type = 3;
                msg.param = p;
                msg.data1 = val;
                msg.slot = ownerId;

                mark.events.add(msg);
            }
        }
    }

    void sendAll(int row, int col)
    {
        // Publish the host's default parameters
        AudioSourceGroup host = this.group;
        StepSequencer panel = AudioSession.panel;

        for (int p = 0, n = depth; p < n; p++)
        {
            switch (p)
            {
                case 1:
                case 2:
                    continue;
            }

            // Bytes 1 and 2 are skipped because they hold the tempo, not host parameters.
            panel.publishParam(p, host.getParameter(p), row, col);
        }

        // Publish the host's static parameters
        for (int p = 0, n = length; p < n; p++)
        {
            panel.publishStatic(p, host.getStaticParameter(p), row, col);
        }

        // Publish offset, beats, multiplier and linked flag
        panel.publishControl(102, (byte) host.length, row, col, true);
        panel.publishControl(103, (byte) host.beats, row, col, true);
        panel.publishControl(104, (byte) host.multiplier, row, col, true);
        panel.publishControl(99, (byte) (host.linked ? 1 : 0), row, col, true);
    }

    void sendDelta(int prevRow, int prevCol, int currRow, int currCol)
    {
        // Apply and publish each set parameter of the step
        for (int p = 0, n = cells[prevRow][prevCol].values.length; p < n; p++)
        {
            byte val;

            switch (p)
            {
                case 1:
                    short timingCode = previousShort(p, prevRow, prevCol, currRow, currCol);
                    if (timingCode != -32640)
                    {
                        AudioSession.panel.publishShortParam(p, timingCode);
                    }
                    continue;

                case 2:
                    continue;
            }

            val = previousByte(p, prevRow, prevCol, currRow, currCol);
            if (val != -128)
            {
                // Apply to the host
                group.setParameter(p, val);

                // Publish the parameter
                AudioSession.panel.publishParam(p, val, prevRow, prevCol);
            }
        }
    }

    /** Send all parameters of the bound host. */
    public void applyAll()
    {
        sendAll(-1, -1);
    }
}
