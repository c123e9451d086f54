/*
 * Answers the checkServerLicense command by filling the response with licence fields (machine id,
 * feature, state, error and activation-error text) and sending it. When the licence space requires
 * a code or the feature is licensed, the handler either validates and registers the activation
 * details the user entered or reports the current state. That state is evaluating with days
 * remaining, authorized, evaluationExpired or error. Otherwise it reports the licence space's
 * explanation of the problem. A command with any other name gets no reply.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.build.ControllerService;
import com.miretra.assemblies.server.websockets.commands.CheckServerLicenseCommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;
import com.miretra.util.EmailUtil;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.trial.TrialLicense;

import java.util.Calendar;
import java.util.Properties;

public class LicenseHandler extends BaseHandler {

    /**
     * This constant equals the literal "LicenseState" used when the fields are first set up, so
     * both name the same response field.
     */
    private final String stateKey = "LicenseState";
    private final String featureKey = "LicenseFeature";


    @Override
    public void handle(ModelAccess modelAccess, ServerCommand command, ICommandResponse response) {

        ControllerService instance = ControllerService.getInstance();
        LicenseSpace ls = instance.getLicenseSpace();

        String feature = ControllerService.getInstance().getFeatureName();

        // Only this command name is handled, and any other name falls through without a send.
        if (command.getCommandName().equals("checkServerLicense")) {
            HeadwayLogger.info(" Command handling  " + command.getCommandName());

            // The activation form or a status reply is offered when a licence code can be entered,
            // or when the feature is already licensed.
            if (ls.requiresLicenseCode() || ls.isOk(feature)) {
                response.add("cmdResponseFor", command.getCommandName());
                CheckServerLicenseCommand castedCommand = (CheckServerLicenseCommand) command;
                response.add("machineId", ls.getMachineID());
                // These fields start empty, so each reply path only fills in the fields it needs.
                response.add("LicenseActivationError", "");
                response.add("LicenseError", "");
                response.add("LicenseState", "");
                response.add(featureKey, feature);

                // The activation checks run in order: name and company, email present, email
                // format, then licence code. The first failure replies with state validationError
                // and returns before the shared send at the end.
                if (castedCommand.userIsActivating) {
                    HeadwayLogger.info(" Validating form.");

                    if (castedCommand.getFirstName().equals("") || castedCommand.getLastName().equals("") || castedCommand.getCompanyName().equals("")) {
                        HeadwayLogger.info(" Validation error.");
                        response.add("LicenseActivationError", "");
                        response.add("LicenseError", "Please enter your name and company name.");
                        response.add(stateKey, "validationError");
                        response.send();
                        return;
                    }

                    String email = castedCommand.getEmail();
                    if (email.equals("")) {
                        HeadwayLogger.info(" Validation error.");
                        response.add("LicenseActivationError", "");
                        response.add("LicenseError", "Please enter your email address.");
                        response.add(stateKey, "validationError");

                        response.send();
                        return;
                    }

                    if (!EmailUtil.isValidEmail(email)) {
                        HeadwayLogger.info(" Validation error.");
                        response.add("LicenseActivationError", "");
                        response.add("LicenseError", "Please enter a valid email address.");
                        response.add(stateKey, "validationError");

                        response.send();
                        return;
                    }

                    if (castedCommand.getLicCode().equals("")) {
                        HeadwayLogger.info(" Validation error.");
                        response.add("LicenseActivationError", "");
                        response.add("LicenseError", "Please enter your license code.");
                        response.add(stateKey, "validationError");
                        response.send();
                        return;
                    }

                    // activate
                    Properties activationProperties = new Properties();
                    // Each value is trimmed and passed to register in one Properties set.
                    activationProperties.setProperty("workspacecode", castedCommand.getLicCode().trim());
                    activationProperties.setProperty("firstname", castedCommand.getFirstName().trim());
                    activationProperties.setProperty("lastname", castedCommand.getLastName().trim());
                    activationProperties.setProperty("email", castedCommand.getEmail().trim());
                    activationProperties.setProperty("company", castedCommand.getCompanyName().trim());
                    HeadwayLogger.info("Licensing: About to activate/register");
                    // register returns an error text, and null means it reported none.
                    String error = ls.register(activationProperties);
                    if (ls.isOk(feature)) {

                        // Authorization needs all four conditions: the feature is ok, register
                        // returned no error, and the licence is neither an evaluation nor expired.
                        // For example, a feature that is ok but still an evaluation after
                        // registering is answered with validationError and the licence space's
                        // error text.
                        if (error == null && !ls.isEvaluation(feature) && !ls.isExpired(feature)) {
                            response.add(stateKey, "authorized");
                            HeadwayLogger.info("Licensing: Authorized");
                            response.send();
                            // The user message goes out after the reply itself has been sent.
                            response.broadcastUserMessage("Structure101 is authorized.");

                            return;
                        } else {
                            HeadwayLogger.warning("LicenseActivationError: " + error);
                            response.add("LicenseActivationError", "Sorry, you must enter a valid license code and details.");
                            response.add(stateKey, "validationError");
                            response.add("LicenseError", ls.getError(feature, false) + " License Error code " + ls.getErrorCode(feature) + ".");
                            response.send();
                            return;
                        }
                    } else {
                        HeadwayLogger.info("Licensing: Lic space not ok! " + error);
                        HeadwayLogger.warning("LicenseActivationError: " + error);
                        // The same text fills both error fields, so the client shows the licence
                        // space's reason and error code either way.
                        String errorMsg = ls.getError(feature, false) + " License Error code " + ls.getErrorCode(feature) + ".";
                        response.add("LicenseActivationError", errorMsg);
                        response.add(stateKey, "validationError");
                        response.add("LicenseError", errorMsg);
                        response.send();
                        return;
                    }


                } else {
                    // Without activation, the handler reports the licence's current state without
                    // changing it.
                    if (ls.isOk(feature)) {

                        if (ls.isEvaluation(feature)) {
                            HeadwayLogger.info(" Evaluating product.");
                            response.add(stateKey, "evaluating");

                            Calendar expires = ls.getExpires(feature);
                            // daysRemaining is counted by TrialLicense.daysBetween from the
                            // current time to the evaluation's expiry date.
                            response.add("daysRemaining", TrialLicense.daysBetween(Calendar.getInstance(), expires));
                            response.add("LicenseActivationError", "");
                            response.add("LicenseError", "");
                        } else {
                            HeadwayLogger.info(" Authorized product.");
                            response.add(stateKey, "authorized");
                            response.add("LicenseActivationError", "");
                            response.add("LicenseError", "");
                        }

                    } else {
                        // An unlicensed feature whose licence has expired is reported as
                        // evaluationExpired, and every other failure falls to the generic error
                        // state.
                        if (ls.isExpired(feature)) {
                            HeadwayLogger.info(" License eval expired.");
                            response.add(stateKey, "evaluationExpired");
                            String expiredStr = ls.getError(feature, false) + " License Error code " + ls.getErrorCode(feature) + ".";
                            response.add("LicenseActivationError", "");
                            response.add("LicenseError", expiredStr);
                        } else {
                            // unknown error
                            HeadwayLogger.info(" License error. " + ls.getError(feature, false) + " License Error code " + ls.getErrorCode(feature));
                            String error = ls.getError(feature, false) + " License Error code " + ls.getErrorCode(feature) + ".";
                            response.add("LicenseActivationError", "");
                            response.add(stateKey, "error");
                            if (error == null) {
                                error = "Unexpected licensing exception. Please refer to logs.";
                            }
                            response.add("LicenseError", error);
                        }
                    }
                }
            } else {
                // This branch runs when no licence code is required and the feature is not
                // licensed.
                HeadwayLogger.info(" NALP reports license code missing: " + ls.getErrorCode(feature));
                response.add("cmdResponseFor", command.getCommandName());
                response.add("machineId", ls.getMachineID());
                response.add("LicenseActivationError", "");
                // the reason the licence space gives (getError has none where no licence file is found)
                response.add("LicenseError", ls.explainProblem(feature) + " License Error code " + ls.getErrorCode(feature) + ".");
                response.add(stateKey, "error");
                response.add(featureKey, feature);

            }
            // One send serves the status replies and the no-licence branch, because the activation
            // paths each send and return earlier.
            response.send();
        }
    }
}
