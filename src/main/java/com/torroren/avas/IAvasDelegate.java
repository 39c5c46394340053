/*
 * Callback interface whose instance is passed to the AvasClient constructor and from there to
 * native code. No Java code here calls these methods.
 */
package com.torroren.avas;

import com.torroren.avas.dtos.ErrorCode;
import com.torroren.avas.dtos.ExposureControl;
import com.torroren.avas.dtos.LabelData;
import com.torroren.avas.dtos.Limits;
import com.torroren.avas.dtos.ParticipantResult;
import com.torroren.avas.dtos.UrlUpdate;
import com.torroren.commons.dtos.PieceOfIntelligence;

public interface IAvasDelegate {
    void avasBusy(boolean busy);

    void avasTcc(String jsonReview);

    void avasSessionStarted(String endpoint, String programCode);

    void avasSessionEnded(byte[] result_c, UrlUpdate urlUpdate);

    void avasParticipantResult(ParticipantResult participantResult);

    void avasLimits(Limits limits);

    void avasExposureControl(ExposureControl exposureControl);

    void avasLabelData(LabelData labelData);

    void avasPoi(PieceOfIntelligence poi);

    /**
     * errorCode is one of the ErrorCode constants, and the title and description arrive as
     * separate strings.
     */
    void avasError(ErrorCode errorCode, String title, String errorDescription);

    void avasParticipantLeft(String roleName);

    void avasNetworkDone();
}
