package com.jalvilix.audio.engine2;

import com.jalvilix.audio.pool.ObjectPool;
import com.jalvilix.audio.curve.Curve;
import java.util.ArrayList;
import java.util.Random;

/**
 * Abstract 2-dimensional grid of StepSequence cells (rows by columns).
 * Each cell is a StepSequence holding a byte array of values.
 * Provides grid operations such as row copy/shift, random fill, curve fill, gap interpolation and resampling.
 */
public abstract class StepGrid {
	/** 2-dimensional array of step sequences; rows beyond the used row count are null */
	public StepSequence[][] cells;
	
	/** Number of rows */
	private int rowCount;
	/** Number of columns per row */
	private int columnCount;
	/** First constructor argument of each StepSequence */
	public int depth;
	public int length;
	/** Second constructor argument of each StepSequence */
	private int resolution;

	public ModulationBuffers host;
	public byte[] defaultData = null;
	public byte[] extraData = null;
	
	protected ObjectPool context;
	
	protected static final Random random = new Random();
	
	/**
	 * Starts with a resolution of 0 and only the first row allocated; further rows appear through
	 * setRowCount.
	 */
	public StepGrid(int rowCount, int columnCount, int depth, int length) {
		this(rowCount, columnCount, depth, length, 0);
	}

	public StepGrid(int rowCount, int columnCount, int depth, int length, int resolution) {
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		this.depth = depth;
		this.length = length;
		this.resolution = resolution;
		// Each cell gets depth as its first constructor argument; only row 0 is created here, the
		// rest stay null.
		cells = allocateCells(depth, resolution, 1);
	}
	
	/**
	 * Allocates and returns a new 2-dimensional array of newly-allocated step sequences, all with same length and resolution.
	 * Only the first initialRowsCount rows are filled, the remaining rows are null.
	 * 
	 * @param length first constructor argument of each StepSequence
	 * @param resolution second constructor argument of each StepSequence
	 * @param initialRowsCount number of rows to allocate
	 * @return the new cell array
	 */
	private StepSequence[][] allocateCells(int length, int resolution, int initialRowsCount) {
		// The outer array always has rowCount entries, so rowCount caps every row count later
		// passed in.
		StepSequence[][] temporaryBuffer = new StepSequence[rowCount][];
		for (int i=0; i<temporaryBuffer.length; i++) {
			if (i < initialRowsCount) {
				temporaryBuffer[i] = new StepSequence[columnCount];
				for (int j=0; j<temporaryBuffer[i].length; j++) {
					temporaryBuffer[i][j] = new StepSequence(length, resolution);
				}
			} else {
				temporaryBuffer[i] = null;
			}
		}
		return temporaryBuffer;
	}

	/** Called after the grid data has been changed */
	public abstract void updateAfterEdit();
	
	/** Refreshes the default data buffer */
	public abstract void refreshData();
	
	/** Creates the default data byte buffer. */
	public abstract void allocateData();
	
	/** Creates the extra data byte buffer. */
	public abstract void allocateExtra();
	
	/**
	 * Resample a grid of step sequences to another scale (downsample or upsample)
	 */
	void resample(int oldDivision, int division, int oldBars, int bars, float ratio, int oldStepsPerBar, int stepsPerBar, float oldSteps) {
		// Number of destination positions, rows times columns; a scaled source index at or past
		// this ends the copy.
		int length1Cur1 = bars*stepsPerBar;
		// Scale from the running source index to a destination position. For example, with p =
		// 0.5, source cells 0, 2 and 4 land on positions 0, 1 and 2, and odd source cells give
		// fractions.
		float p = (1f*ratio*oldSteps/(oldBars*oldStepsPerBar));
		// Allocate the larger of the two row counts so both the source walk and the destination
		// rows fit.
		int rowsNeeded = bars < oldBars ? oldBars : bars;
		StepSequence[][] temporaryBuffer = allocateCells(depth,resolution,rowsNeeded);
		int curSource = 0;
		boolean exceeded = false;
		for(int i=0; i < oldBars; i++) {
			for(int j=0; j < oldStepsPerBar; j++) {
				StepSequence source = cells[i][j];
				float curDest = p*curSource;
				if (curDest >= length1Cur1) {
					exceeded = true;
					break;
				}
				int curDestFloor = (int)curDest;
				// only source cells that land exactly on a destination position are copied
				if (curDestFloor == curDest) {
					// Split the flat destination position into row and column; with 4 columns,
					// position 9 is row 2, column 1.
					int row = curDestFloor/stepsPerBar;
					int column = curDestFloor%stepsPerBar;
					temporaryBuffer[row][column].copyFrom(source);
				}
				curSource++;
			}
			if(exceeded) break;
		}
		// Destination cells that no source cell landed on keep their freshly constructed contents.
		cells = temporaryBuffer;
	}

	/**
	 * Set the row count of this StepGrid instance
	 */
	public void setRowCount(int length0) {
		// Rows are kept contiguous: used rows come first, then only nulls. Growing creates the
		// missing rows and shrinking nulls rows from length0 onward.
		for (int i=0; i<cells.length; i++) {
			if (i < length0) {
				if (cells[i] == null) {
					cells[i] = new StepSequence[columnCount];
					for (int j=0; j<cells[i].length; j++) {
						cells[i][j] = new StepSequence(this.depth, this.resolution);
					}
				}
			} else if(i >= length0) {
				if(cells[i] == null) {
					// The first null row past the new count means every later row is null too, so
					// the loop can stop.
					break;
				}
				cells[i] = null;
			}
		}
	}

	/**
	 * Little-endian: the low byte sits at b and the high byte at b+1. Bytes 0x34, 0x12 read as
	 * 0x1234.
	 */
	public short readShort(int b) { return (short)(defaultData[b+1]<<8 | (defaultData[b] & 0xFF)); }

	public void clearField(int b) {
		// Rows past the used count are null, so the walk stops at the first null row.
		for (StepSequence[] stepSequences : cells) {
			// break if reached rows with null values
			if (stepSequences == null) {
				break;
			}
			for (StepSequence stepSequence : stepSequences) {
				stepSequence.clearByte(b);
			}
		}
	}

	public void fillFromDefaults(int b) {
		// Refresh first so defaultData holds current values before it is copied into every cell.
		refreshData();
		for (StepSequence[] stepSequences : cells) {
			// break if reached rows with null values
			if(stepSequences == null) {
				break;
			}
			for (StepSequence stepSequence : stepSequences) {
				stepSequence.values[b] = defaultData[b];
			}
		}
	}
	
	/**
	 * Fill cells that have no set value (-128) with the previous set value, starting from the last set value found before the first cell.
	 * If no value is set at all, the default value is used.
	 * @param index byte offset within each StepSequence
	 * @param length number of rows
	 * @param len1 number of columns
	 */
	private void fillUnset(int index, int length, int len1) {
		// Seed the carry with the last set value found walking backwards from cell 0,0 with
		// wraparound, so unset cells at the start take the value found nearest the end of the
		// grid.
		byte last = previousByte(index, 0, 0, length, len1);
		// -128 means no cell holds a set value at this offset, so the defaults are used instead.
		if(last != -128) {
			for (int row0 = 0; row0 < length; row0++) {
				for (int i1 = 0; i1 < len1; i1++) {
					StepSequence stepSequence = cells[row0][i1];
					byte b = stepSequence.values[index];
					if (b == -128) {
						stepSequence.values[index] = last;
					} else {
						last = b;
					}
				}
			}
		} else {
			fillFromDefaults(index);
		}
	}
	
	/**
	 * Fills one byte of each cell with values taken from the curve, scaled to the range from..to.
	 *
	 * @param byteAddrInStepSequence The byte offset within StepSequence to overwrite
	 * @param length The number of rows
	 * @param len1 The number of columns
	 * @param curve The curve whose values are applied
	 * @param from Lower bound of the resulting values
	 * @param to Upper bound of the resulting values
	 * @param copyRowToAll When true, apply the curve only to the index row, then copy it to the selected rows
	 * @param index The row the curve is applied to when copyRowToAll is true
	 * @param notOnThisDim Row flags; rows flagged true receive the copy
	 */
	public void applyCurve(int byteAddrInStepSequence, int length, int len1, Curve curve, int from, int to, boolean copyRowToAll, int index, boolean[] notOnThisDim) {
		float distance;
		int i;
		int p;
		int length1Cur1 = length*len1;
		float[] point = curve.getValues();
		int nop = curve.getSize(); // nop = number of points
		// Masking only equals modulo when the curve size is a power of two.
		int nopBitMask = nop - 1; // Bitwise modulo for power of 2
		// Curve values are scaled by the span. For example, a point of 0.5 with from 0 and to 100
		// gives (int)(50 + 0.5) + 0 = 50, which is then clamped to from..to.
		float k = to - from;
		if (copyRowToAll) {
			// Unset cells are filled first so the rows that receive the copy hold set values in
			// the other columns.
			fillUnset(byteAddrInStepSequence, length, len1);
			for(int j=0; j<len1; j++) {
				StepSequence stepSequence = cells[index][j];
				// Spread the curve over the columns. With 16 points and 4 columns, column 1 reads
				// point 4.
				p = (int)((float)nop*j/len1);
				distance = (p >= nop) ? point[p&(nopBitMask)] : point[p];
				p = (int)(distance*k+0.5f)+from;
				if(p > to) p = to;
				else if(p < from) p = from;
				stepSequence.values[byteAddrInStepSequence] = (byte)p;
			}
			// The -1 column means every column is copied, at the same byte offset, to each flagged
			// row.
			copyRowTo(index, length, -1, byteAddrInStepSequence, notOnThisDim);
		} else {
			int curCur = 0;
			for(i=0; i < length; i++) {
				for(int j=0; j < len1; j++) {
					StepSequence stepSequence = cells[i][j];
					// Here the curve is spread over all cells in row-major order instead of one
					// row.
					p = (int)((float)nop*curCur/length1Cur1);
					distance = (p >= nop) ? point[p&(nopBitMask)] : point[p];
					p = (int)(distance*k+0.5f)+from;
					if(p > to) p = to;
					else if(p < from) p = from;
					stepSequence.values[byteAddrInStepSequence] = (byte)p;
					curCur++;
				}	
			}	
		}
	}

	/**
	 * Randomizes one byte of the cells by a random offset within a percentage of the range from..to.
	 * If copyRowToAll is true, the same random offset per column is applied to the index row and all selected rows;
	 * otherwise every cell gets its own random offset.
	 * @param byteAddrInStepSequence The byte offset within StepSequence to overwrite
	 * @param length The number of rows
	 * @param len1 The number of columns
	 * @param percentage Maximum offset in percent of the range
	 * @param from Lower bound of the resulting values
	 * @param to Upper bound of the resulting values
	 * @param copyRowToAll When true, use the same offsets for the index row and the selected rows
	 * @param index The row that is always randomized when copyRowToAll is true
	 * @param notOnThisDim Row flags; rows flagged true are randomized as well
	 */
	public void randomize(int byteAddrInStepSequence, int length, int len1, int percentage, int from, int to, boolean copyRowToAll, int index, boolean[] notOnThisDim) {
		// Unset -128 cells are filled first so the random offset is applied to a set value.
		fillUnset(byteAddrInStepSequence, length, len1);
		// Maximum offset rounded to the nearest step. A span of 127 at 10 percent gives (int)(12.7
		// + 0.5) = 13, so offsets range from -13 to 13. If to is less than from, k is negative and
		// nextInt gets a bound of zero or below, which throws.
		int k = (int)((float)(to-from)*percentage/100f+0.5f);
		if (copyRowToAll) {
			int filtered;
			// One offset per column, shared by the index row and every flagged row, so the rows
			// move together.
			int[] deltas = new int[len1];
			for (int i = 0; i < len1; i++) {
				deltas[i] = (random.nextInt(2 * k + 1)) - k;
			}
			for(int j=0; j<len1; j++) {
				for (int i=0; i < length; i++) {
					if((notOnThisDim[i]) || (i == index)) {
						StepSequence stepSequence = cells[i][j];
						// The sum is computed as an int and clamped before narrowing back to a
						// byte, so it cannot wrap.
						filtered = stepSequence.values[byteAddrInStepSequence] + deltas[j];
						if (filtered > to) {
							filtered = to;
						} else if (filtered < from) {
							filtered = from;
						}
						stepSequence.values[byteAddrInStepSequence] = (byte)(filtered);
					}
				}
			}
		} else {
			for (int i=0; i < length; i++) { // Walk from one row to another
				for(int j=0; j < len1; j++) { // Walk from one column to another
					StepSequence stepSequence = cells[i][j]; 
					int filtered = (random.nextInt(2 * k + 1)) - k + stepSequence.values[byteAddrInStepSequence];
					if (filtered > to) {
						filtered = to; 
					} else if (filtered < from) {
						filtered = from;
					}
					stepSequence.values[byteAddrInStepSequence] = (byte)(filtered);
				}
			}	
		}
	}
	
	public void clearField2(int b) {
		for (StepSequence[] stepSequences : cells) {
			// break if reached rows with null values
			if (stepSequences == null) {
				break;
			}
			for (StepSequence stepSequence : stepSequences) {
				stepSequence.clearShort(b);
			}
		}
	}

	public void fillShortFromDefaults(int b) {
		refreshData();
		for (StepSequence[] stepSequences : cells) {
			// break if reached rows with null values
			if (stepSequences == null) {
				break;
			}
			for (StepSequence stepSequence : stepSequences) {
				// Both bytes of the little-endian short are copied from the defaults.
				stepSequence.values[b] = defaultData[b];
				stepSequence.values[b+1] = defaultData[b+1];
			}
		}
	}

	/**
	 * @param b byte offset within each StepSequence
	 * @param length number of rows
	 * @param len1 number of columns
	 * @return The maximum byte value found at the given offset, or the default value if no value is set
	 */
	public byte maxValue(int b, int length, int len1) {
		// Start at -128, the unset marker, so any set value replaces it. A result still at -128
		// means nothing is set.
		byte max = (byte)(0x80);
		byte value;
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < len1; j++) {
				value = cells[i][j].values[b];
				if(value > max) max = value;
			}
		}
		byte b1 = max;
		if (b1 == -128) {
			refreshData();
			b1 = defaultData[b];
		}
		return b1;
	}

	public void rampUp(int b, int length, int len1) {
		// The maximum is read before clearing, since clearing erases the values it is taken from.
		byte max = maxValue(b, length, len1);
		clearField(b);
		// Only the two end cells are set, and interpolateGaps fills the linear ramp between them.
		// At least one row and one column are required.
		cells[0][0].values[b] = 0;
		cells[length-1][len1-1].values[b] = max;
		interpolateGaps(b, length, len1);
	}

	public void rampDown(int b, int length, int len1) {
		byte max = maxValue(b, length, len1);;
		clearField(b);
		cells[0][0].values[b] = max;
		cells[length-1][len1-1].values[b] = 0;
		interpolateGaps(b, length, len1);
	}

	public void interpolateGaps(int b, int length, int len1) {
		refreshData();
		boolean gapStarted = false;
		// The list holds the last set cell followed by the unset cells after it, so its size is
		// the step distance to the next set cell.
		ArrayList<StepSequence> list = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < len1; j++) {
				StepSequence stepSequence = cells[i][j];
				if (stepSequence.values[b] == -128) {
					if(gapStarted) list.add(stepSequence);
				} else {
					if(gapStarted) {
						int gap = list.size();
						byte startY = list.get(0).values[b];
						// Example: a start of 0, an end of 100 and 3 unset cells give a list of 4
						// and dy = 25, so the gap is filled with 25, 50 and 75.
						float dy = (stepSequence.values[b] - startY) / (float)(gap);
						for (int k = 1; k < gap; k++) {
							list.get(k).values[b] = (byte)Math.round(startY + k * dy);
						}
						list.clear();
					} else {
						list.clear();
						gapStarted = true;
					}
					list.add(stepSequence);
				}
			}
		}
		// Second pass: a gap still open at the end wraps around and is closed by the first set
		// cell from the start. If no cell is set, gapStarted stays false, nothing is collected and
		// nothing changes.
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < len1; j++) {
				StepSequence stepSequence1 = cells[i][j];
				if (stepSequence1.values[b] == -128) {
					if(gapStarted) list.add(stepSequence1);
				} else {
					int gap1 = list.size();
					byte startY1 = list.get(0).values[b];
					float dy1 = (stepSequence1.values[b] - startY1) / (float)(gap1);
					for (int k = 1; k < gap1; k++) {
						list.get(k).values[b] = (byte)Math.round(startY1 + k * dy1);
					}
					list.clear();
					return; // gap wrapping around the end is closed by the first set cell --> done
				}
			}
		}
	}

	public void interpolateShortGaps(int b, int length, int len1) {
		refreshData();
		boolean gapStarted = false;
		ArrayList<StepSequence> list = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < len1; j++) {
				StepSequence cell = cells[i][j];
				// -32640 is the short 0x8080, that is both bytes at -128.
				if (cell.readShort(b) == -32640) { // 0x8080 marks an unset value
					if(gapStarted) list.add(cell);
				}
				else {
					if(gapStarted) {
						int gap = list.size();
						short startY = list.get(0).readShort(b);
						float dy = (cell.readShort(b) - startY) / (float)(gap);
						for (int k = 1; k < gap; k++) {
							list.get(k).writeShort(b,(short)Math.round(startY + k * dy));
						}
						list.clear();
					} else {
						list.clear();
						gapStarted = true;
					}
					list.add(cell);
				}
			}
		}
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < len1; j++) {
				StepSequence cell = cells[i][j];
				if (cell.readShort(b) == -32640) { // 0x8080 marks an unset value
					if(gapStarted) list.add(cell);
				} else {
					// This is the same wraparound closing as in interpolateGaps, for two-byte
					// values.
					int gap = list.size();
					short startY = list.get(0).readShort(b);
					float dy = (cell.readShort(b) - startY) / (float)(gap);
					for (int k = 1; k < gap; k++) {
						list.get(k).writeShort(b,(short)Math.round(startY + k * dy));
					}
					list.clear();
					return; // gap wrapping around the end is closed by the first set cell --> done
				}
			}	
		}
	}

	/**
	 * Reset all cells (StepSequence instances) at the given byte offset; PatchedVoice grids pass 14 as extra argument, all others -1.
	 * @param b The byte offset within StepSequence to overwrite
	 */
	public void resetCells(int b) {
		// PatchedVoice grids pass 14 to resetPart; all other grids pass -1.
		int switchByte = this instanceof PatchedVoice ? 14 : -1;
		for (StepSequence[] stepSequences : cells) {
			// break if reached rows with null values
			if (stepSequences == null) {
				break;
			}
			for (StepSequence stepSequence : stepSequences) {
				stepSequence.resetPart(b, switchByte);
			}
		}
	}
	
	public void applyIndexed(int byteAddrInStepSequence, boolean isDynamic, boolean isRate, int[] indexesInDynData) {
		resetCells(byteAddrInStepSequence);
		if (isDynamic) {
			allocateData();
			// keep the listed extra data entries across the reallocation
			if((indexesInDynData != null) && (extraData != null)) {
				// Save the listed entries before allocateExtra replaces extraData, then write them
				// back into the new buffer.
				byte[] bytes = new byte[indexesInDynData.length];
				for(int i=0; i<bytes.length; i++) {
					bytes[i] = extraData[indexesInDynData[i]];
				}
				allocateExtra();
				for(int i=0; i<bytes.length; i++) {
					extraData[indexesInDynData[i]] = bytes[i];
				}
			} else {
				allocateExtra();
			}
			updateAfterEdit();
		}
	}

	public void reset() {
		resetCells(0);
		// Buffers are only created when missing. refreshData then runs on a non-null defaultData.
		if(defaultData == null) allocateData();
		if(extraData == null) allocateExtra();
		refreshData();
		updateAfterEdit();
	}

	public void copyRow(int index, int length, int byteAddrInStepSequence) {
		int switchByte = -1;
		if (this instanceof PatchedVoice) {
			switchByte = 14;
		}
		for(int j = 0; j < columnCount; j++) {
			// Here length is the destination row, not a count.
			cells[length][j].copyRange(cells[index][j], byteAddrInStepSequence, switchByte);
		}
	}

	/**
	 * Copies one single byte at byteAddrInStepSequence of each cell in the index row to the cells of another row
	 * Example 1 (index, length): 1,0 (copy row 1 to row 0)
	 * Example 2 (index, length): 3,5 (copy row 3 to row 5)
	 * @param index source row
	 * @param length destination row
	 * @param byteAddrInStepSequence byte offset within each StepSequence
	 */
	public void copyRowPlain(int index, int length, int byteAddrInStepSequence) {
		for(int j = 0; j < columnCount; j++) {
			cells[length][j].copyByteAt(cells[index][j], byteAddrInStepSequence);
		}
	}
	
	/**
	 * Copies the byte at index1 from the index row to all selected rows, either for a single column
	 * (byteAddrInStepSequence >= 0) or for all columns (byteAddrInStepSequence < 0).
	 * @param index the row index containing the data to be copied
	 * @param length the number of rows
	 * @param byteAddrInStepSequence the column to copy, or a negative value for all columns
	 * @param index1 the byte offset within each StepSequence
	 * @param notOnThisDim row flags; rows flagged true receive the copy
	 */
	public void copyRowTo(int index, int length, int byteAddrInStepSequence, int index1, boolean[] notOnThisDim) {
		StepSequence[][] sparseArray = cells;
		if (byteAddrInStepSequence >= 0) {
			for(int j = 0; j < length; j++) {
				if(j != index && notOnThisDim[j]) sparseArray[j][byteAddrInStepSequence].copyByteAt(sparseArray[index][byteAddrInStepSequence], index1);
			}
		} else {
			for (int i = 0; i < columnCount; i++) {
				for(int j = 0; j < length; j++) {
					if(j != index && notOnThisDim[j]) sparseArray[j][i].copyByteAt(sparseArray[index][i], index1);
				}
			}
		}
	}

	public void addRowTo(int index, int length, int byteAddrInStepSequence, int index1, boolean[] notOnThisDim) {
		StepSequence[][] sparseArray = cells;
		if (byteAddrInStepSequence >= 0) {
			for(int j = 0; j < length; j++) {
				// copyShortAt moves two bytes, so index1 and index1+1 are both copied.
				if(j != index && notOnThisDim[j]) sparseArray[j][byteAddrInStepSequence].copyShortAt(sparseArray[index][byteAddrInStepSequence], index1);
			}
		} else {
			for (int i = 0; i < columnCount; i++) {
				for(int j = 0; j < length; j++) {
					if(j != index && notOnThisDim[j]) sparseArray[j][i].copyShortAt(sparseArray[index][i], index1);
				}
			}
		}
	}

	public void copyRowToAll(int index, int length) {
		StepSequence[][] sparseArray = cells;
		for (int i = 0; i < columnCount; i++) {
			for(int j = 0; j < length; j++) {
				if(j != index) sparseArray[j][i].copyFrom(sparseArray[index][i]);
			}
		}
	}
	
	/**
	 * Copies a range of the index row's cells to all selected rows, either for a single column
	 * (byteAddrInStepSequence >= 0) or for all columns (byteAddrInStepSequence < 0).
	 * @param index source row
	 * @param length number of rows
	 * @param byteAddrInStepSequence the column to copy, or a negative value for all columns
	 * @param notOnThisDim row flags; rows flagged true receive the copy
	 */
	public void mixRowTo(int index, int length, int byteAddrInStepSequence, boolean[] notOnThisDim) {
		int switchByte = -1;
		StepSequence[][] sparseArray = cells;
		if (this instanceof PatchedVoice) {
			switchByte = 14;
		}
		if (byteAddrInStepSequence >= 0) {
			for(int j = 0; j < length; j++) {
				// The range copy starts at offset 1 in each cell.
				if(j != index && notOnThisDim[j]) sparseArray[j][byteAddrInStepSequence].copyRange(sparseArray[index][byteAddrInStepSequence], 1, switchByte);
			}
		} else {
			for (int i = 0; i < columnCount; i++) {
				for(int j = 0; j < length; j++) {
					if(j != index && notOnThisDim[j]) sparseArray[j][i].copyRange(sparseArray[index][i], 1, switchByte);
				}
			}
		}	
	}
	
	/**
	 * Shifts all cells one position to the left, row by row.
	 * The first cell of a row moves to the last column of the previous row,
	 * and the very first cell wraps around to the last cell of the last row.
	 */
	public void shiftCellsLeft(int length0, int len0) {
		StepSequence temp = null;
		for (int i=0; i<length0; i++) {
			for (int j=0; j<len0; j++) {
				// The first cell visited is held back and written into the last slot after every
				// other cell has moved one place left. The first cell must not be null, or it is
				// taken as still unset.
				if (temp == null) {
					temp = cells[i][j];
				} else {
					if (j > 0) {
						cells[i][j-1] = cells[i][j];
					} else {
						// Column 0 moves to the last column of the previous row, keeping row-major
						// order.
						cells[i-1][len0-1] = cells[i][j];
					}
				}
			}
		}	
		cells[length0-1][len0-1] = temp;
	}
	
	/**
	 * Rotates the first length rows up by one; row 0 becomes the last row.
	 */
	public void shiftRowsUp(int length) {
		StepSequence[] temp = null;
		for(int i = 0; i < length; i++) {
			if(i == 0) {
				temp = cells[i];
				continue;
			}
			cells[i-1] = cells[i];
		}
		cells[length-1] = temp;
	}
	
	/**
	 * Shifts all cells one position to the right, row by row; the last cell wraps around to the first cell.
	 */
	public void shiftCellsRight(int length0, int len0) {
		StepSequence temp = null;
		// Walks backwards so each cell is moved before its slot is overwritten; the last cell
		// wraps to 0,0.
		for (int i=length0-1; i>=0; i--) {
			for (int j=len0-1; j>=0; j--) {
				if (temp == null) {
					temp = cells[i][j];
				} else {
					if (j < len0-1) {
						cells[i][j+1] = cells[i][j];
					} else {
						cells[i+1][0] = cells[i][j];
					}
				}
			}
		}
		cells[0][0] = temp;
	}

	/**
	 * Rotates the first length rows down by one; the last row becomes row 0.
	 */
	public void shiftRowsDown(int length) {
		StepSequence[] temp = null;
		for(int i = length-1; i >= 0; i--) {
			if(i == length - 1) {
				temp = cells[i];
				continue;
			}
			cells[i+1] = cells[i];
		}
		cells[0] = temp;
	}

	/**
	 * Returns the first set byte found scanning backwards from x,z, checking x,z itself first and
	 * wrapping from 0,0 to the last cell. Returns -128 after a full circle with no set value, or
	 * when x is past the last row.
	 */
	public byte previousByte(int b, int x, int z, int length, int len1) {
		StepSequence[][] sparseArray = cells;
		int i = x;
		int j = z;
		boolean first = true;
		byte y = -128;
		if(x <= length-1) { // seek backwards from x,z, wrapping around
			while(y == -128) {
				if (j < 0) {j = len1-1; i--;}
				if(i < 0) i = length-1;
				if((i == x) && (j == z) && (!first)) break;
				if(first) first = false;
				y = sparseArray[i][j].values[b];
				j--;
			}
		}
		return y;
	}
	
	public short previousShort(int b, int x, int z, int length, int len1) {
		StepSequence[][] sparseArray = cells;
		int i = x;
		int j = z;
		boolean first = true;
		short y = -32640;
		if(x <= length-1) { // seek backwards from x,z, wrapping around
			while(y == -32640) {
				if (j < 0) {j = len1-1; i--;}
				if(i < 0) i = length-1;
				if((i == x) && (j == z) && (!first)) break;
				if(first) first = false;
				y = sparseArray[i][j].readShort(b);
				j--;
			}
		}
		return y;
	}

}
