/*
 * Receives raw MIDI bytes from one android.media.midi output port, decodes them into messages and
 * reports each one to a MidiParserListener, passing itself and the port number. The constructor
 * connects straight away, and disconnect detaches from the port and closes it. onSend keeps state
 * between calls. It holds a status byte, and possibly its first data byte, left over when a buffer
 * ends mid-message. It holds the running status used for data bytes that arrive with no status
 * byte. It also holds the RPN/NRPN selection plus per-parameter data halves, so that data entry
 * controllers 6 and 38 are reported as combined 14-bit values.
 */
package com.jalvilix.midi.device;

import android.annotation.TargetApi;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.util.SparseIntArray;

import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.midi.core.MidiPort;
import com.jalvilix.midi.core.ReusableByteStream;

import java.io.IOException;

@TargetApi(23)
public class MidiPortReceiver extends MidiReceiver implements MidiPort
{
  /**
   * Read from the output port at construction and passed with every listener call.
   */
  int portNumber;
  MidiOutputPort outputPort;
  private final MidiParserListener listener;
  /**
   * Status byte saved when a buffer ended before the message's data bytes; the next onSend replays
   * it first.
   */
  boolean hasPendingByte = false;
  byte pendingByte;
  /**
   * First data byte saved when a buffer ended between the two data bytes of a message. It is only
   * meaningful together with hasPendingByte.
   */
  boolean hasPendingData = false;
  int pendingData;
  // status of the last channel message, 0 = none
  byte runningStatus = 0;
  
  final ReusableByteStream sysexBuffer;

  // 0 = none, 1 = RPN, 2 = NRPN
  int rpnState;
  /**
   * Both halves start at 0x7F, the RPN null pair, so no RPN is selected until controllers 101 and
   * 100 arrive.
   */
  int rpnMsb;
  int rpnLsb;
  /**
   * Halves of the selected NRPN, set by controllers 99 and 98; they also start at 0x7F.
   */
  int nrpnMsb;
  int nrpnLsb;
  /**
   * Keyed by the 14-bit parameter number (msb << 7 | lsb). They keep the last data halves so that
   * an update to only the MSB or only the LSB can be combined with the other half.
   */
  final SparseIntArray rpnDataMsb; // 14-bit RPNs tracked separately
  final SparseIntArray rpnDataLsb; 
  final SparseIntArray nrpnDataMsb; // 14-bit NRPNs tracked separately
  final SparseIntArray nrpnDataLsb; 
  
  /**
   * The port number is read before connecting, and connect is the last step, so every field is set
   * before the port can deliver data.
   */
  public MidiPortReceiver(MidiOutputPort aOutputPort, 
      MidiParserListener aListener)
  { this.outputPort = aOutputPort;
    this.listener = aListener;
    this.portNumber = aOutputPort.getPortNumber();

    this.sysexBuffer = new ReusableByteStream();
    this.rpnState = 0;
    this.rpnMsb = 0x7F;
    this.rpnLsb = 0x7F;
    this.nrpnMsb = 0x7F;
    this.nrpnLsb = 0x7F;
    this.rpnDataMsb = new SparseIntArray();
    this.rpnDataLsb = new SparseIntArray();
    this.nrpnDataMsb = new SparseIntArray();
    this.nrpnDataLsb = new SparseIntArray();
    
    // connect now
    connect();
  }

  void connect()
  { // connect now
    outputPort.connect(this);
  }
  
  /**
   * Detaches this receiver before closing the port. An IOException from close is ignored, so
   * disconnect never reports a failure.
   */
  public void disconnect()
  { outputPort.disconnect(this);
    
    try
    { outputPort.close();
    }
    catch (IOException ex)
    { // ignored
    }
  }

  // parses the stream; a message split across calls is completed on the next call
  @Override
  public void onSend(byte[] data, int offset, int count,
      long timestamp)
  { boolean usePendingByte = this.hasPendingByte;
    boolean usePendingData = this.hasPendingData;
    int i = 0;
    
    while (i < count)
    { byte midiByte;
      // The pending status comes from the previous call, so it is used without advancing i.
      if (usePendingByte)
      { midiByte = this.pendingByte;
        this.hasPendingByte = false;
        usePendingByte = false;
      }
      else
      { midiByte = data[i + offset];
        i++;
      }
      
      // A data byte where a status byte is due repeats the last channel message (running status).
      if (midiByte >= 0 && runningStatus != 0)
      { midiByte = runningStatus;
        i--;
      }
      else if (midiByte < 0 && (midiByte & 0xFF) < 0xF8)
      { // channel messages set the running status, SysEx and system common messages end it
        runningStatus = (midiByte & 0xFF) < 0xF0 ? midiByte : 0;
      }
      
      // For 0x93, msgCode is 0x90 and is used for dispatch, channel is 3, and status keeps the
      // full byte for the system message cases.
      int status = midiByte & 0xFF;
      int msgCode = midiByte & 0xF0;
      byte channel = (byte) (midiByte & 0xF);
      int msgSize = MidiMessageSizes.getMessageSize(midiByte);
      
      int midiValue1;
      int nextIndex;
      // msgSize counts the status byte: 2 means one data byte follows and 3 means two. Data bytes
      // are masked with 0xFF to read as unsigned values.
      if (msgSize >= 2)
      { if (usePendingData)
        { midiValue1 = this.pendingData;
          this.hasPendingData = false;
          usePendingData = false;
          nextIndex = i;
        }
        else
        { if (count <= i)
          { // wait for the first data byte
            this.pendingByte = midiByte;
            this.hasPendingByte = true;
            return;
          }
          nextIndex = i + 1;
          midiValue1 = data[i + offset] & 0xFF;
        }
      }
      else
      { midiValue1 = 0;
        nextIndex = i;
      }
      
      int midiValue2;
      if (msgSize >= 3)
      { if (count <= nextIndex)
        { // wait for the second data byte
          this.pendingByte = midiByte;
          this.hasPendingByte = true;
          this.pendingData = midiValue1;
          this.hasPendingData = true;
          return;
        }
        // i now points past the whole message, so the loop continues at the next status byte or
        // running-status data byte.
        midiValue2 = data[nextIndex + offset] & 0xFF;
        i = nextIndex + 1;
      }
      else
      { midiValue2 = 0;
        i = nextIndex;
      }

      switch (msgCode)
      { case 0x80: // note off
        { listener.onNoteOff(this, portNumber, channel, midiValue1, midiValue2);
          break;
        }

        case 0x90: // note on, velocity 0 counts as note off
        { if (midiValue2 == 0)
          { listener.onNoteOff(this, portNumber, channel, midiValue1, midiValue2);
          }
          else
          { listener.onNoteOn(this, portNumber, channel, midiValue1, midiValue2);
          }
          break;
        }

        case 0xA0:
        { listener.onPolyPressure(this, portNumber, channel, midiValue1, midiValue2);
          break;
        }

        // Every control change is reported first. Controllers 6, 38 and 98 to 101 additionally
        // drive the RPN/NRPN tracking.
        case 0xB0:
        { listener.onControlChange(this, portNumber, channel, midiValue1, midiValue2);

          switch (midiValue1)
          { case 6: // data entry MSB
            { if (this.rpnState == 1)
              { final int rpn = (rpnMsb & 0x7F) << 7 | rpnLsb & 0x7F;
                final int msb = midiValue2 & 0x7F;

                rpnDataMsb.put(rpn, msb);

                final int lsb = rpnDataLsb.get(rpn, 0);

                listener.onRpn(this, portNumber, channel, rpn, lsb | msb << 7);
              }
              else if (this.rpnState == 2)
              { final int nrpn = (nrpnMsb & 0x7F) << 7 | nrpnLsb & 0x7F;
                final int msb = midiValue2 & 0x7F;

                nrpnDataMsb.put(nrpn, msb);

                final int lsb = nrpnDataLsb.get(nrpn, 0);

                listener.onNrpn(this, portNumber, channel, nrpn, lsb | msb << 7);
              }
              break;
            }

            case 38: // data entry LSB
            { if (this.rpnState == 1)
              { final int rpn = (rpnMsb & 0x7F) << 7 | rpnLsb & 0x7F;
                final int msb = rpnDataMsb.get(rpn, 0);
                final int lsb = midiValue2 & 0x7F;

                rpnDataLsb.put(rpn, lsb);

                listener.onRpn(this, portNumber, channel, rpn, lsb | msb << 7);
              }
              else if (this.rpnState == 2)
              { final int nrpn = (nrpnMsb & 0x7F) << 7 | nrpnLsb & 0x7F;
                final int msb = nrpnDataMsb.get(nrpn, 0);
                final int lsb = midiValue2 & 0x7F;

                nrpnDataLsb.put(nrpn, lsb);

                listener.onNrpn(this, portNumber, channel, nrpn, lsb | msb << 7);
              }
              break;
            }

            // Either NRPN half sets NRPN mode, and the other half keeps its earlier value. From
            // the start state, LSB 5 alone selects 0x7F << 7 | 5 = 16261.
            case 98: // NRPN LSB
            { nrpnLsb = midiValue2 & 0x7F;
              this.rpnState = 2;
              break;
            }

            case 99: // NRPN MSB
            { nrpnMsb = midiValue2 & 0x7F;
              this.rpnState = 2;
              break;
            }

            // Both halves at 0x7F turn off data entry handling, and any other pair selects RPN
            // mode. Selecting an RPN therefore replaces an earlier NRPN selection.
            case 100: // RPN LSB
            { rpnLsb = midiValue2 & 0x7F;

              // RPN null resets the state
              if (rpnMsb == 0x7F && rpnLsb == 0x7F)
              { this.rpnState = 0;
              }
              else
              { this.rpnState = 1;
              }
              break;
            }

            case 101: // RPN MSB
            { rpnMsb = midiValue2 & 0x7F;

              // RPN null resets the state
              if (rpnMsb == 0x7F && rpnLsb == 0x7F)
              { this.rpnState = 0;
              }
              else
              { this.rpnState = 1;
              }
              break;
            }

            default:
            { break;
            }
          }
          break;
        }

        case 0xC0:
        { listener.onProgramChange(this, portNumber, channel, midiValue1);
          break;
        }

        case 0xD0:
        { listener.onChannelPressure(this, portNumber, channel, midiValue1);
          break;
        }

        // Combines the LSB (first data byte) and the MSB (second) into 0..16383. For example, 0x00
        // 0x40 gives 0x40 << 7 = 8192.
        case 0xE0:
        { listener.onPitchBend(this, portNumber, channel, midiValue2 << 7 | midiValue1);
          break;
        }

        // Only 0xF8, 0xFA, 0xFB and 0xFC reach the listener; other system bytes are consumed with
        // no callback.
        case 0xF0:
        { switch (status)
          { case 0xF8: // timing clock
            case 0xFA: // start
            case 0xFB: // continue
            case 0xFC: // stop
            { listener.onSystemRealtime(this, portNumber, status);
              break;
            }
            
            default:
            { break;
            }
          }
          break;
        }
        
        default:
        { break;
        }
      }
    }
  }
}
