/**
 * Callbacks for dialog results: yes/no, single or multiple selection, login success.
 */
interface ResponseListener{
    void yesNoResponse(boolean response);
    void selectionResponse(String str);
    void multipleSelectionResponse(String[] selectedEntries);
    void loginResponse(boolean flag);
}
