/*
 * Runs the client's service() call on its own thread and prints the message of any
 * eMBoxClientException instead of passing it on.
 */
import com.novell.eMBoxSDK.eMBoxClient;
import com.novell.eMBoxSDK.eMBoxClientException;

class serviceThread extends Thread
{

   eMBoxClient m_client;

   public serviceThread(eMBoxClient client)
   {
      m_client = client;
   }

   public void run()
   {
      try
      {
         m_client.service();
      }
      catch (eMBoxClientException e)
      {
         System.out.println("eMBoxClientException: " + e.getMessage());
      }
   }
}
