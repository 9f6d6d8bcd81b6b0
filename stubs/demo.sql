-- Demo database of the stand-in server (stubs/StubServer.kt). The part before the first
-- "-- PROCEDURE" line is plain SQL that builds the demo tables. Each "-- PROCEDURE NAME..."
-- section stores the SQL that `exec NAME` runs (for every NAME on its line): @Name placeholders
-- are bound as parameters from the command (an argument the app does not send binds as ''),
-- @ServerUrl is the stand-in's own address and @Procedure the name that was called. The rows of
-- the last SELECT are the answer.

CREATE TABLE ACTIONS (ID INT PRIMARY KEY, PROC VARCHAR, TITLE VARCHAR, ACTION VARCHAR, TYPE VARCHAR, KIND VARCHAR,
  ANSWER VARCHAR, PARAMETER VARCHAR, PARAMVALUE VARCHAR, PARAMTYPE VARCHAR, VARIABLE VARCHAR, ADDRESS VARCHAR, CONFIRMATION VARCHAR);
INSERT INTO ACTIONS VALUES
 (1, '_YPR_AS_GETACTIONS_LOGIN', 'Check connection', 'PING', 'ACTION', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL),
 (2, '_YPR_AS_GETACTIONS_LOGIN', 'Help', 'BROWSER', 'CONTROLLER', 'HEADER', NULL, NULL, NULL, NULL, '', '{server}', NULL),
 (3, '_YPR_AS_GETACTIONS_LOGIN', 'Scanner details', 'PING', 'ACTION', 'LINE', NULL, NULL, NULL, NULL, '', '', NULL),
 (10, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Refresh', 'REFRESHDOC', 'ACTION', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL),
 (11, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Report a problem', 'REASON', 'ACTION', 'HEADER', 'Choose a reason', NULL, NULL, NULL, 'REASON', '', NULL),
 (12, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Set quantity', 'SETQTY', 'ACTION', 'HEADER', NULL, 'Quantity', '1', 'INTEGER', 'QTY', '', NULL),
 (13, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Delete document', 'DELETEDOC', 'ACTION', 'HEADER', NULL, NULL, NULL, NULL, '', '', 'Delete this document?'),
 (14, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Close screen', 'CLOSE', 'ACTION', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL),
 (15, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Post documents', 'POSTDOCS', 'PROCESS', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL),
 (16, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Close survey', 'CLOSESURVEY', 'CLOSESURVEY', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL),
 (17, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Clear survey', 'CLEARSURVEY', 'CLEARSURVEY', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL),
 (18, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Items', 'ITEM', 'CONTROLLER', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL),
 (19, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Website', 'BROWSER', 'CONTROLLER', 'HEADER', NULL, NULL, NULL, NULL, '', '{server}', NULL),
 (20, '_YPR_AS_GETACTIONS_DOCUMENTS', 'No website', 'WEB', 'CONTROLLER', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL),
 (21, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Notify workflow', 'N8N', 'CONTROLLER', 'HEADER', NULL, NULL, NULL, NULL, '', '{server}n8n/_YPR_AS_N8N_NOTIFY', NULL),
 (22, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Printing', 'GROUPPRINT', 'GROUP', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL),
 (23, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Print label', 'PRINTLABEL', 'ACTION', 'GROUPPRINT', NULL, NULL, NULL, NULL, '', '', NULL),
 (24, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Print list', 'PRINTLIST', 'ACTION', 'GROUPPRINT', NULL, NULL, NULL, NULL, '', '', NULL),
 (25, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Document details', 'LINEINFO', 'ACTION', 'LINE', NULL, NULL, NULL, NULL, '', '', NULL),
 (26, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Preview', 'INFO', 'CONTROLLER', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL),
 (27, '_YPR_AS_GETACTIONS_DOCUMENTS', 'Upload Survey', 'INFOUPLOAD', 'CONTROLLER', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL),
 (30, '_YPR_AS_GETACTIONS_BOX', 'Box contents', 'BOXINFO', 'ACTION', 'LINE', NULL, NULL, NULL, NULL, '', '', NULL),
 (31, '_YPR_AS_GETACTIONS_BOX', 'New box', 'NEWCARTON', 'ACTION', 'HEADER', NULL, NULL, NULL, NULL, '', '', NULL);

CREATE TABLE ANSWERS (VARIABLE VARCHAR, ANSWER VARCHAR);
INSERT INTO ANSWERS VALUES ('REASON', 'Damaged'), ('REASON', 'Missing'), ('REASON', 'Wrong item');

CREATE TABLE BARCODES (SERIAL VARCHAR PRIMARY KEY, ITEMCODE VARCHAR, LINENUM VARCHAR, LOCCODE VARCHAR, ACTION VARCHAR);
INSERT INTO BARCODES VALUES ('4001', 'A-100', '1', 'BIN-01', ''), ('4002', 'A-200', '2', 'BIN-02', ''), ('EXIT', '', '', '', 'BACK');

CREATE TABLE PATHS (PROC VARCHAR, NAME VARCHAR, PVALUE VARCHAR);
INSERT INTO PATHS VALUES ('_YPR_AS_GETPATH_LOGIN', 'Title', 'Sign in'), ('_YPR_AS_GETPATH_DOC', 'Title', 'Documents'),
 ('_YPR_AS_GETPATH_ITEMS', 'kActionCacheDisabled', '1'), ('_YPR_AS_GETPATH_SURVEY', 'ActionCacheDisabled', '1');

CREATE TABLE DOCS (DOCNUM VARCHAR PRIMARY KEY, LOCKEDBY VARCHAR, ENTERCONFIRM VARCHAR, LEAVEERROR VARCHAR, LEAVECONFIRM VARCHAR);
INSERT INTO DOCS VALUES ('1001', '', '', '', ''),
 ('1002', 'ANNA', '', 'Scan all lines of 1002 before leaving', ''),
 ('1003', '', 'Document 1003 is open on another scanner. Enter anyway?', '', 'Leave 1003 unfinished?');

CREATE TABLE SURVEYS (DOCNUM VARCHAR PRIMARY KEY, ERROR VARCHAR, CONFIRM VARCHAR);
INSERT INTO SURVEYS VALUES ('S1', '', ''), ('S2', 'Survey S2 is closed', ''), ('S3', '', 'Survey S3 has answers. Enter anyway?');

CREATE TABLE MESSAGES (ID INT PRIMARY KEY, TOUSER VARCHAR, SENDER VARCHAR, MESSAGE VARCHAR, CONFIRM VARCHAR);
INSERT INTO MESSAGES VALUES (1, '', 'Office', 'The truck arrives at 10:00', ''), (2, '', 'Office', 'Can you take the late shift?', 'YES/NO');

CREATE TABLE TLOG (ID INT AUTO_INCREMENT PRIMARY KEY, ACTION VARCHAR, POLLS INT);

-- PROCEDURE _YPR_AS_GETACTIONS_LOGIN _YPR_AS_GETACTIONS_DOCUMENTS _YPR_AS_GETACTIONS_BOX
SELECT TITLE AS "title", ACTION AS "action", TYPE AS "type", KIND AS "kind", ANSWER AS "answer", PARAMETER AS "parameter",
  PARAMVALUE AS "paramValue", PARAMTYPE AS "paramType", VARIABLE AS "variable", REPLACE(ADDRESS, '{server}', @ServerUrl) AS "address",
  CONFIRMATION AS "confirmation"
FROM ACTIONS WHERE PROC = @Procedure ORDER BY ID

-- PROCEDURE _YPR_AS_GETANSWERS
SELECT ANSWER AS "answer" FROM ANSWERS WHERE VARIABLE = @Variable

-- PROCEDURE _YPR_AS_ACTION_PING
SELECT 'Connected as ' || @hostName AS "Message", 'OK' AS "Sound"

-- PROCEDURE _YPR_AS_ACTION_REFRESHDOC
SELECT '' AS "Message", 'OK' AS "Sound", '1' AS "RebuildMeta"

-- PROCEDURE _YPR_AS_ACTION_REASON
SELECT 'Reason ' || @Answer || ' saved for document ' || @DocNum AS "Message", 'OK' AS "Sound"

-- PROCEDURE _YPR_AS_ACTION_SETQTY
SELECT 'Quantity set to ' || @Param AS "Message", 'OK' AS "Sound"

-- PROCEDURE _YPR_AS_ACTION_DELETEDOC
SELECT 'Document ' || @DocNum || ' deleted' AS "Message", 'R' AS "Sound"

-- PROCEDURE _YPR_AS_ACTION_CLOSE
SELECT '' AS "Message", '' AS "Sound", 'BACK' AS "Action"

-- PROCEDURE _YPR_AS_ACTION_NEWCARTON
SELECT 'Box opened' AS "Message", 'I' AS "Sound", 'C-' || @DocNum || '-' || @LineNum AS "ID"

-- PROCEDURE _YPR_AS_ACTION_PRINTLABEL _YPR_AS_ACTION_PRINTLIST _YPR_AS_ACTION_LINEINFO _YPR_AS_ACTION_BOXINFO
SELECT @Procedure || ' done for document ' || @DocNum AS "Message", 'OK' AS "Sound"

-- PROCEDURE _YPR_AS_ACTION_CLOSESURVEY
SELECT 'Survey Closed' AS "Message"

-- PROCEDURE _YPR_AS_ACTION_CLEARSURVEY
SELECT 'Survey Cleared ' AS "Message"

-- PROCEDURE _YPR_AS_CANCLOSE
SELECT CASE WHEN @DocNum = '1002' THEN 'Document 1002 is locked, it cannot be posted' ELSE '' END AS "ErrorMessage", '' AS "Message"

-- PROCEDURE _YPR_AS_EXEC_EXECUTOR
INSERT INTO TLOG (ACTION, POLLS) VALUES (@Action, 0);
SELECT CAST(MAX(ID) AS VARCHAR) AS "LogNum", 'Starting ' || MAX(ACTION) AS "Message" FROM TLOG WHERE ID = (SELECT MAX(ID) FROM TLOG)

-- PROCEDURE _YPR_AS_EXEC_TLOGSTATUSFULL
UPDATE TLOG SET POLLS = POLLS + 1 WHERE ID = CAST(@LogNum AS INT);
SELECT CAST(ID AS VARCHAR) AS "LogNum", CASE WHEN POLLS < 2 THEN 'R' ELSE 'D' END AS "status",
  CASE WHEN POLLS < 2 THEN ACTION || ' step ' || POLLS || ' of 2' ELSE ACTION || ' finished' END AS "Message",
  CASE WHEN POLLS < 2 THEN '' ELSE 'OK' END AS "Sound", '1' AS "RebuildMeta"
FROM TLOG WHERE ID = CAST(@LogNum AS INT)

-- PROCEDURE _YPR_AS_CALCULATEVALUE_ITEMSEARCH _YPR_AS_CALCULATEVALUE_PARTNERS _YPR_AS_CALCULATEVALUE_BIN _YPR_AS_CALCULATEVALUE_DOC _YPR_AS_CALCULATEVALUE_ITEMS _YPR_AS_CALCULATEVALUE_BOX
SELECT CASE WHEN b.SERIAL IS NULL THEN 'Unknown barcode ' || @Serial ELSE '' END AS "errorMessage",
  CASE WHEN b.SERIAL IS NULL THEN '' ELSE 'OK' END AS "sound", COALESCE(b.ACTION, '') AS "action", @Procedure AS "filter",
  COALESCE(b.ITEMCODE, '') AS "scan", '' AS "rebuildMeta", '1' AS "quantity", COALESCE(b.LINENUM, '') AS "lineNum",
  COALESCE(b.ITEMCODE, '') AS "itemCode", COALESCE(b.LOCCODE, '') AS "locCode", '' AS "newLocCode"
FROM (SELECT 1 AS ONE) d LEFT JOIN BARCODES b ON b.SERIAL = @Serial

-- PROCEDURE _YPR_AS_GETPATH_LOGIN _YPR_AS_GETPATH_SCENARIOS _YPR_AS_GETPATH_ITEMSEARCH _YPR_AS_GETPATH_PARTNERS _YPR_AS_GETPATH_BIN _YPR_AS_GETPATH_DOC _YPR_AS_GETPATH_ITEMS _YPR_AS_GETPATH_BOX _YPR_AS_GETPATH_SURVEYS _YPR_AS_GETPATH_SURVEY
SELECT 'Host' AS "name", CAST(@hostName AS VARCHAR) AS "value"
UNION ALL SELECT NAME, PVALUE FROM PATHS WHERE PROC = @Procedure

-- PROCEDURE _YPR_AS_GETINFOBOX_ITEMSEARCH _YPR_AS_GETINFOBOX_PARTNERS _YPR_AS_GETINFOBOX_BIN _YPR_AS_GETINFOBOX_DOCUMENTS _YPR_AS_GETINFOBOX_ITEMS _YPR_AS_GETINFOBOX_BOX _YPR_AS_GETINFOSURVEY
SELECT 'Box' AS "name", CAST(@Procedure AS VARCHAR) AS "value"
UNION ALL SELECT 'Document', CAST(@DocNum AS VARCHAR)
UNION ALL SELECT 'Item', CAST(@ItemCode AS VARCHAR)
UNION ALL SELECT 'Partner', CAST(@CardCode AS VARCHAR)

-- PROCEDURE _YPR_AS_UPLOAD
SELECT CASE WHEN @Type = 'PICTURE' THEN 'Photo ' || @Picture || ' added to document ' || @DocNum ELSE '' END AS "message"

-- PROCEDURE _YPR_AS_SURVEYANSWER
SELECT CASE WHEN @Value = '' THEN 'Question ' || @Question || ' needs an answer' ELSE '' END AS "ErrorMessage",
  'Answer ' || @Value || ' saved for question ' || @Question AS "Message"

-- PROCEDURE _YPR_AS_CANENTERDOC
SELECT CASE WHEN d.DOCNUM IS NULL THEN 'Document ' || @DocNum || ' does not exist'
  WHEN d.LOCKEDBY <> '' AND d.LOCKEDBY <> @UserCode THEN 'Document ' || d.DOCNUM || ' is locked by ' || d.LOCKEDBY ELSE '' END AS "errorMessage",
  COALESCE(d.ENTERCONFIRM, '') AS "confirmation", '' AS "message"
FROM (SELECT 1 AS ONE) x LEFT JOIN DOCS d ON d.DOCNUM = @DocNum

-- PROCEDURE _YPR_AS_CANLEAVEDOC
SELECT COALESCE(d.LEAVEERROR, 'Document ' || @DocNum || ' does not exist') AS "errorMessage",
  COALESCE(d.LEAVECONFIRM, '') AS "confirmation", '' AS "message"
FROM (SELECT 1 AS ONE) x LEFT JOIN DOCS d ON d.DOCNUM = @DocNum

-- PROCEDURE _YPR_AS_UNLOCKDOCUMENT
SELECT '' AS "errorMessage", '' AS "confirmation", 'Document ' || @DocNum || ' unlocked' AS "message"

-- PROCEDURE _YPR_AS_CANENTERSURVEY
SELECT COALESCE(s.ERROR, 'Survey ' || @DocNum || ' does not exist') AS "errorMessage", COALESCE(s.CONFIRM, '') AS "confirmation"
FROM (SELECT 1 AS ONE) x LEFT JOIN SURVEYS s ON s.DOCNUM = @DocNum

-- PROCEDURE _YPR_AS_GETMESSAGES
SELECT CAST(ID AS VARCHAR) AS "id", SENDER AS "sender", MESSAGE AS "message", CONFIRM AS "confirmationRequired"
FROM MESSAGES WHERE TOUSER IN ('', @userCode) ORDER BY ID

-- PROCEDURE _YPR_AS_CONFIRMMESSAGE
SELECT CAST(@DocNum AS VARCHAR) AS "id", 'Office' AS "sender", 'Answer ' || @Param || ' sent for message ' || @DocNum AS "message", '' AS "confirmationRequired"

-- PROCEDURE _YPR_AS_N8N_NOTIFY
SELECT 'Workflow started for document ' || @docnum || ' by ' || @hostname AS "Message"
