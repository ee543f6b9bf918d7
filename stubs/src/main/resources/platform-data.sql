-- Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from the
-- program's callers. Seed of the stand-in's database: one administrator account and the rows its logon needs, and the
-- basic operation types.
--
--   user id (PLUSERNAME): admin
--   password:             Admin@123
--
-- PLPASSWORD holds the password as the platform keeps it: the Triple-DES text of "Admin@123" made with the
-- program's ThreeDES class and the key "YOUR_3DES_KEY" (see FrameworkServiceStandIn). The account is a super
-- administrator (PLUSERTYPE 0) without a department; its password counts as changed when the seed first runs,
-- so the default strategy below lets it log on for 90 days. Every statement inserts only what is not there yet.

-- The default password strategy: 6 to 32 characters of any kind (PLCHARTYPES 15), at least one kind,
-- valid 90 days with a reminder 7 days before, locked for 30 minutes after 5 wrong passwords.
INSERT INTO PLPASSWORDSTRATEGY (PLUID, PNAME, PLENGTH, PLMAXLENGTH, POVERDUEDAY, PREMINDDAY, PRETRYTIME, PLOCKTIME,
        PLISDEFAULT, PLCHARTYPES, PLREQUIREDTYPE, PLDESC, PLCREATEUSER, PLCREATETIME, PLUPDATEUSER, PLUPDATETIME)
SELECT 'DEFAULTPASSWORDSTRATEGY', 'default', 6, 32, 90, 7, 5, 30, 1, 15, 1, 'Default password strategy',
        'admin', CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) * 1000 AS BIGINT),
        'admin', CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) * 1000 AS BIGINT)
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PLPASSWORDSTRATEGY WHERE PLUID = 'DEFAULTPASSWORDSTRATEGY');

INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLTRUENAME, PLEMAIL, PLDESC, PLUSERTYPE, PLSTATUS,
        PLISDEPTLEADER, PLPWDUPDATETIME, PLCREATEUSER, PLCREATETIME, PLUPDATEUSER, PLUPDATETIME)
SELECT 'ADMINUSER', 'admin', 'Cm6gL5aPOp/XeSjsZagc2g==', 'Administrator', '', 'Seeded administrator', 0, 0,
        '0', CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) * 1000 AS BIGINT),
        'admin', CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) * 1000 AS BIGINT),
        'admin', CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) * 1000 AS BIGINT)
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PLUSER WHERE PLUID = 'ADMINUSER');

INSERT INTO PLLOGONINFO (PLUSERID, PLWRONGNUM)
SELECT 'ADMINUSER', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PLLOGONINFO WHERE PLUSERID = 'ADMINUSER');

-- The configuration value naming the administrator account (read by the program's RightControlUtil).
INSERT INTO PLAPPCONFIGCATEGORY (PLUID, PLNAME, PLDESC)
SELECT 'PLATFORMCONFIG', 'platform', 'Platform configuration'
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PLAPPCONFIGCATEGORY WHERE PLUID = 'PLATFORMCONFIG');

INSERT INTO PLAPPCONFIGDETAIL (PLUID, PLCATEGORYID, PLKEY, PLVALUE, PLNAME, PLDESC)
SELECT 'CONFIGUSERADMIN', 'PLATFORMCONFIG', 'user.admin', 'admin', 'Administrator account', 'User id of the administrator'
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PLAPPCONFIGDETAIL WHERE PLKEY = 'user.admin');

-- The platform's basic operation types (PLOPERATION), which the operations of a module (PLFUNCOPERATION) name.
INSERT INTO PLOPERATION (PLOID, PLNAME, PLUNIQUEFLAG, PLDESC, PLALIAS, PLSEQUENCE)
SELECT 'OPERATIONADD', '增加', 'add', 'Add', '增加', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PLOPERATION WHERE PLOID = 'OPERATIONADD');
INSERT INTO PLOPERATION (PLOID, PLNAME, PLUNIQUEFLAG, PLDESC, PLALIAS, PLSEQUENCE)
SELECT 'OPERATIONEDIT', '修改', 'edit', 'Edit', '修改', 2 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PLOPERATION WHERE PLOID = 'OPERATIONEDIT');
INSERT INTO PLOPERATION (PLOID, PLNAME, PLUNIQUEFLAG, PLDESC, PLALIAS, PLSEQUENCE)
SELECT 'OPERATIONDELETE', '删除', 'delete', 'Delete', '删除', 3 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PLOPERATION WHERE PLOID = 'OPERATIONDELETE');
INSERT INTO PLOPERATION (PLOID, PLNAME, PLUNIQUEFLAG, PLDESC, PLALIAS, PLSEQUENCE)
SELECT 'OPERATIONVIEW', '查看', 'view', 'View', '查看', 4 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PLOPERATION WHERE PLOID = 'OPERATIONVIEW');

-- The one process category; the workflow stand-in holds its template, a two-step approval (WorkflowServiceStandIn).
INSERT INTO PLATFORMBTM_WFPROCESSCLASSIFY (PLUID, PLNAME, PLPARENTID, PLDESC)
SELECT 'WFCLASSIFYAPPROVAL', 'approval', 'root', 'Approval processes'
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PLATFORMBTM_WFPROCESSCLASSIFY WHERE PLUID = 'WFCLASSIFYAPPROVAL');
